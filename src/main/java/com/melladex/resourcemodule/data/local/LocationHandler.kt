/*
 * Contract for a location source. Callers supply a LocationManager, request updates, and then
 * either poll the current location or subscribe to a PublishSubject. The subject delivers only
 * locations emitted after the subscription.
 */
package com.melladex.resourcemodule.data.local

import android.content.Context
import android.location.Location
import android.location.LocationManager

import io.reactivex.subjects.PublishSubject

/**
 * Defines the basic Location structure to handle device location from the app
 */
interface LocationHandler {

    enum class Status {
        DISABLED,
        NOT_ALLOWED,
        NOT_LOCATED,
        LOCATED
    }

    fun addManager(locationManager: LocationManager?)

    fun startLocationUpdates()

    fun locationPublisher(): PublishSubject<Location>

    fun getCurrentLocation(): Location?

    fun setCurrentLocation(location: Location)

    fun isProviderEnabled(): Boolean

    fun permissionGranted(context: Context): Boolean
}
