/*
 * Listens for location provider changes and republishes whether the GPS provider is enabled on a
 * shared flow. Calls to register and unregister should be paired, since both act on the injected
 * application context. onReceive ignores everything but PROVIDERS_CHANGED_ACTION. It then calls
 * checkLocationStatus, which reads the GPS state and emits it from a coroutine on the main
 * dispatcher. The flow keeps no replay, so a collector only sees broadcasts that arrive after it
 * subscribes.
 */
package com.melladex.commonHelpers.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

import com.melladex.commonHelpers.utils.AppDispatcher

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Receives changes on the location status.
 */
@Singleton
class LocationStatusReceiver @Inject constructor(
    @ApplicationContext private val context: Context,
    appDispatcher: AppDispatcher
) : BroadcastReceiver(), CoroutineScope {

    /**
     * The SupervisorJob keeps one failing launch from cancelling the scope for later emissions.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + appDispatcher.main

    /**
     * The flow has no replay and no buffer. Each emit suspends until every current collector has
     * taken the value, which is why emitting happens inside launch.
     */
    private val _locationStatusFlow = MutableSharedFlow<Boolean>()
    val locationStatusFlow: SharedFlow<Boolean> = _locationStatusFlow

    /**
     * Triggered on the change of location status
     */
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.let {
            when (it.action) {
                LocationManager.PROVIDERS_CHANGED_ACTION -> checkLocationStatus()
            }
        }
    }

    /**
     * User has changed the location status. We notify it on the [_locationStatusFlow]
     */
    private fun checkLocationStatus() {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        launch {
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                _locationStatusFlow.emit(true)
            }else {
                _locationStatusFlow.emit(false)
            }
        }
    }

    fun register(){
        context.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    fun unregister(){
        context.unregisterReceiver(this)
    }

}
