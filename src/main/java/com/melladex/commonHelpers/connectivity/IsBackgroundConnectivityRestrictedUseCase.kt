/*
 * Reports true only when the active network is metered and the user has enabled background data
 * restriction for this app.
 */
package com.melladex.commonHelpers.connectivity

import android.net.ConnectivityManager
import android.os.Build

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IsBackgroundConnectivityRestrictedUseCase @Inject constructor(
    private val connectivityManager: ConnectivityManager
) {

    operator fun invoke(): Boolean {
        // Returns false below API 24, where restrictBackgroundStatus is unavailable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                (connectivityManager.isActiveNetworkMetered && connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
    }

}
