/*
 * Reads one JSON-encoded Remote Config key and parses it with Gson into a RemoteConfiguration,
 * which it hands to a caller's callback. Construction sets the minimum fetch interval. Each
 * fetchRemoteVersionConfig call then activates fresh values and reports either the parsed
 * configuration or null when the fetch task fails.
 */
package com.melladex.resourcemodule.data.usecases.updater

import android.util.Log
import com.melladex.resourcemodule.data.model.updater.RemoteConfiguration
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.get
import com.google.gson.Gson

private const val key = "app_version_android"
/**
 * 60 * 60 * 24 = 86400 seconds, one day. Fetches within that window are served from Remote
 * Config's cached values.
 */
private const val fetchIntervalInSeconds: Long = 60 * 60 * 24

class RemoteConfigFetcher(
    private val remoteConfig: FirebaseRemoteConfig,
    private val gson: Gson
) {
    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchIntervalInSeconds)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    /**
     * The callback runs from the task's completion listener. The same Task is returned, so a
     * caller can also attach its own listeners.
     */
    fun fetchRemoteVersionConfig(result: (RemoteConfiguration?) -> Unit): Task<Boolean> {
        return remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val updated = remoteConfig[key].asString()
                    Log.d(RemoteConfigFetcher::class.java.simpleName, "Received remote $key: $updated")
                    // The whole configuration comes from this single string value, parsed directly
                    // into RemoteConfiguration.
                    val versionConfig = gson.fromJson(updated, RemoteConfiguration::class.java)
                    Log.d(RemoteConfigFetcher::class.java.simpleName, "Parsed remote $key: $versionConfig")
                    result(versionConfig)
                } else {
                    Log.d(RemoteConfigFetcher::class.java.simpleName, "Remote fetch failed: ${task.exception}")
                    // A failed fetch reaches the caller as null, which VersionUpdater treats the
                    // same as "no update".
                    result(null)
                }
            }
    }
}
