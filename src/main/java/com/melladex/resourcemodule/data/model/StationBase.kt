package com.melladex.resourcemodule.data.model

import android.location.Location

import java.io.Serializable

/**
 * Basic interface for station entities that have an ID and have latitude and longitude values
 */
interface StationBase : Serializable {

    val stId: String

    val latitude: Double
    val longitude: Double

    /**
     * True if the station has a latitude and longitude pair other than (0, 0) and false otherwise.
     */
    val isLocated: Boolean
        get() = latitude != 0.0 || longitude != 0.0

    /**
     * Returns the approximate distance in meters between this location
     * and the given [Location].
     */
    fun distanceTo(location: Location): Float {
        // Unlocated stations (0, 0) still get a distance, measured from that point, so check
        // isLocated first. The provider name is only a label.
        val startPoint = Location("location")
        startPoint.latitude = latitude
        startPoint.longitude = longitude

        return startPoint.distanceTo(location)
    }
}
