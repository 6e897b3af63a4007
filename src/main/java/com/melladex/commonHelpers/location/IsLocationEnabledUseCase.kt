/*
 * Reports whether the device's location setting is on. It uses LocationManager on API 28 and
 * later, and the secure LOCATION_MODE setting on older versions.
 */
package com.melladex.commonHelpers.location

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IsLocationEnabledUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    operator fun invoke(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isLocationEnabled
        } else {
            // If the setting is absent, it falls back to LOCATION_MODE_OFF and counts as disabled.
            // Any other mode counts as enabled.
            val mode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF)
            (mode != Settings.Secure.LOCATION_MODE_OFF)
        }
    }

}
