/*
 * Receives a Station for the slot given by STATION_SELECT_TARGET or DEST_SELECT_TARGET in target.
 */
package com.melladex.elcanomovil.interfaces;

import com.melladex.elcanomovil.models.Station;

public interface StationFragmentInterface {
    final int STATION_SELECT_TARGET = 0;
    final int DEST_SELECT_TARGET   = 1;

    void setStation(final int target, Station station);
}
