/*
 * Reports whether the active network is connected, returning false when the connectivity service
 * is missing, when no network is active, or when the check throws any exception.
 */
package com.melladex.resourcemodule.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

fun Context.isNetworkStatusAvailable() : Boolean {
    return try {
        val connectivityManager: ConnectivityManager? = this.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        networkInfo?.isConnected ?: false
    } catch (e: Exception) {
        false
    }
}
