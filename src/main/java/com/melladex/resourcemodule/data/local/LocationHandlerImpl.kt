/*
 * Implements LocationHandler on top of Android's LocationManager, acting as its own
 * LocationListener. A caller first installs the manager with addManager; startLocationUpdates then
 * asks each enabled provider for a single fix. Each fix arriving in onLocationChanged becomes the
 * stored current location and is emitted on the subject from locationPublisher. The instance from
 * getInstance keeps the manager and the last location across callers.
 */
package com.melladex.resourcemodule.data.local

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat

import io.reactivex.subjects.PublishSubject

import kotlin.jvm.JvmStatic

/**
 * Implementation of LocationHandler: it defines the structure to handle
 * device location from the app
 */
class LocationHandlerImpl : LocationHandler, LocationListener {

    private var locationManager: LocationManager? = null
    private var currentLocation: Location? = null
    /**
     * A PublishSubject replays nothing, so a late subscriber misses earlier fixes.
     * getCurrentLocation is the way to read the last one.
     */
    private val locationRxBus: PublishSubject<Location> = PublishSubject.create()

    companion object {

        private var sInstance: LocationHandlerImpl? = null

        @JvmStatic
        fun getInstance(): LocationHandlerImpl {
            if (sInstance == null) {
                sInstance = LocationHandlerImpl()
            }
            return sInstance!!
        }
    }

    override fun addManager(locationManager: LocationManager?) {
        this.locationManager = locationManager
    }

    /**
     * Throws if addManager has not supplied a manager. Returns true when either the GPS or the
     * network provider is on, whether or not location permission has been granted.
     */
    override fun isProviderEnabled(): Boolean {
        val manager = this.locationManager
                ?: throw Exception("Location manager can't be null")
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    override fun permissionGranted(context: Context): Boolean {
        // Only the coarse location permission is checked here.
        val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    override fun getCurrentLocation(): Location? {
        return currentLocation
    }

    override fun setCurrentLocation(location: Location) {
        this.currentLocation = location
    }

    /**
     * Lint's permission warning is suppressed here. Without location permission,
     * requestSingleUpdate throws SecurityException, so check permissionGranted first.
     */
    @SuppressLint("MissingPermission")
    override fun startLocationUpdates() {
        // Once any fix is stored, whether from a callback or from setCurrentLocation, later calls
        // return without requesting anything, so this method never refreshes the location.
        if (currentLocation != null) {
            return
        }
        val manager = this.locationManager
                ?: throw Exception("Location manager can't be null")
        // Each enabled provider gets its own single request. With both on, onLocationChanged can
        // run twice, and the later fix overwrites the first. The null Looper delivers callbacks on
        // the calling thread's looper, so the caller's thread must have one.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null)
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null)
        }
    }

    override fun locationPublisher(): PublishSubject<Location> = locationRxBus


    override fun onLocationChanged(location: Location?) {
        // Null fixes are dropped, so neither the stored location nor subscribers ever see null.
        // RxJava 2 subjects also reject null in onNext.
        if (location != null) {
            currentLocation = location
            locationRxBus.onNext(location)
        }
    }

    /**
     * The provider callbacks only log. The stored location is kept when a provider is turned off.
     */
    override fun onProviderDisabled(provider: String?) {
        Log.d(LocationHandler::class.java.simpleName, "onProviderDisabled $provider")
    }

    override fun onProviderEnabled(provider: String?) {
        Log.d(LocationHandler::class.java.simpleName, "onProviderEnabled $provider")
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        Log.d(LocationHandler::class.java.simpleName, "onStatusChanged $provider")
    }
}
