package com.melladex.elcanomovil.fragment;

import android.content.Context;

import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.Station;

/**
 * Editor of an alert for the trains between two stations (origin and destination, a centre time
 * with its window, days and repeat, train type).
 */
public class FragmentAlertEdition extends FragmentAlertBase {

    /**
     * @param notification the alert to show
     * @param edition      true to edit a stored alert, false for a new one
     */
    public void setInitialNotification(NotificationModel notification, boolean edition, Context ctx) {
        throw new UnsupportedOperationException("written with the issue on route alerts");
    }

    /**
     * @param slot    0 for the origin, 1 for the destination
     * @param station the chosen station
     */
    public void setStation(int slot, Station station) {
        throw new UnsupportedOperationException("written with the issue on route alerts");
    }
}
