/*
 * Sets up the process once: default fonts, a high-importance notification channel on Android 8 and
 * later, and the system location manager handed to LocationHandlerImpl. Whenever a location is
 * published, or a provider change reaches the registered receiver, it sends
 * LOCATION_STATUS_CHANGED within this package, saying whether a position is known and whether
 * providers are on. onResume and onPause register and drop that receiver, and a counter of resumed
 * activities answers isAppInForeground.
 */
package com.melladex.elcanomovil;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.melladex.elcanomovil.utils.Constants;
import com.melladex.resourcemodule.data.local.LocationHandlerImpl;
import com.melladex.resourcemodule.utils.FontUtils;

import io.reactivex.functions.Consumer;

/**
 * La aplicacion: fuentes, canal de notificaciones, estado de la localizacion (que avisa con el
 * broadcast LOCATION_STATUS_CHANGED) y si alguna actividad esta en primer plano.
 */
public class ElcanoApplication extends Application {

    public static final String LOCATION_STATUS_CHANGED = "com.melladex.elcanomovil.LOCATION_STATUS_CHANGED";

    private int mResumedActivities;
    private boolean mProvidersReceiverRegistered;

    private final BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendLocationStatus();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        FontUtils.Companion.setupDefaultCustomFonts();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, so older versions skip this; the channel id is what
            // later notifications refer to.
            NotificationChannel channel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_ID,
                    getString(R.string.core_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        LocationHandlerImpl.getInstance().addManager((LocationManager) getSystemService(LOCATION_SERVICE));
        // Every published location triggers a new status broadcast, so listeners learn when a
        // first position arrives.
        LocationHandlerImpl.getInstance().locationPublisher().subscribe(new Consumer<Location>() {
            @Override
            public void accept(Location location) {
                sendLocationStatus();
            }
        });
    }

    /** MainActivity visible: watches the providers and asks for a position if it may. */
    public void onResume() {
        // The flag keeps repeated onResume calls from registering twice, and onPause from
        // unregistering a receiver that isn't registered, which would throw.
        if (!mProvidersReceiverRegistered) {
            registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            mProvidersReceiverRegistered = true;
        }
        // Updates start only with permission granted, a provider on and no position known yet;
        // once located, later resumes skip this.
        if (isLocationPermissionGranted() && isProvidersEnabled() && !isLocated()) {
            LocationHandlerImpl.getInstance().startLocationUpdates();
        }
    }

    public void onPause() {
        if (mProvidersReceiverRegistered) {
            unregisterReceiver(providersReceiver);
            mProvidersReceiverRegistered = false;
        }
    }

    public void activityResumed() {
        mResumedActivities++;
    }

    public void activityPaused() {
        // Clamped at zero so that an unmatched pause can't leave the count negative and misreport
        // the foreground state.
        if (mResumedActivities > 0) mResumedActivities--;
    }

    public boolean isAppInForeground() {
        return mResumedActivities > 0;
    }

    public boolean isProvidersEnabled() {
        return LocationHandlerImpl.getInstance().isProviderEnabled();
    }

    public boolean isLocated() {
        return getCurrentLocation() != null;
    }

    public boolean isLocationPermissionGranted() {
        return LocationHandlerImpl.getInstance().permissionGranted(this);
    }

    public Location getCurrentLocation() {
        return LocationHandlerImpl.getInstance().getCurrentLocation();
    }

    private void sendLocationStatus() {
        Intent intent = new Intent(LOCATION_STATUS_CHANGED);
        // Limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        // Receivers read both extras, location_status and provider_status, as booleans.
        intent.putExtra("location_status", isLocated());
        intent.putExtra("provider_status", isProvidersEnabled());
        sendBroadcast(intent);
    }
}
