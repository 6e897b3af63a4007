/*
 * Connects the screen to the shared LocationHandlerImpl singleton: it passes in the system
 * LocationManager, starts location updates and reports whether the provider is enabled.
 */
package com.melladex.resourcemodule.ui

import android.app.Application
import android.content.Context
import android.location.LocationManager
import androidx.lifecycle.AndroidViewModel
import com.melladex.resourcemodule.data.local.LocationHandlerImpl

class StationSelectorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The Boolean result is the provider state read after updates were started; the fragment's
     * caller does not use it.
     */
    fun startLocationNotifications(): Boolean {
        LocationHandlerImpl.getInstance().addManager(getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager?)
        LocationHandlerImpl.getInstance().startLocationUpdates()
        return LocationHandlerImpl.getInstance().isProviderEnabled()
    }
}
