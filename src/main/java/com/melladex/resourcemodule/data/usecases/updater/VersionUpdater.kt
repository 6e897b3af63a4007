/*
 * Compares the running app version with remote configuration and prompts the user when an update
 * applies. start() fetches the configuration through RemoteConfigFetcher and lets checkUpdates
 * classify it as FORCED, OPTIONAL or null. It then builds the matching dialog and shows it on the
 * UI thread. An optional prompt records the released version in default shared preferences, so the
 * same version does not prompt again. Version strings are compared part by part by isLower.
 */
package com.melladex.resourcemodule.data.usecases.updater

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melladex.resourcemodule.R
import com.melladex.resourcemodule.data.model.updater.RemoteConfiguration
import com.melladex.resourcemodule.ui.dialogs.AlertDialogAction
import com.melladex.resourcemodule.utils.AlertFactory
import com.melladex.resourcemodule.utils.extensions.versionName
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import org.jetbrains.anko.runOnUiThread
import kotlin.system.exitProcess

/**
 * Holds the released version most recently offered as optional. start() writes it, and
 * checkUpdates reads it.
 */
private val lastAvailableVersionKey = "app-version-last-prompt"

class VersionUpdater(private val context: Context,  gson: Gson) {

    /**
     * Read once at construction, and every comparison in this instance uses this value.
     */
    private val currentVersion: String = context.versionName

    private val alertFactory = AlertFactory()

    /**
     * Uses the default Firebase Remote Config instance, and creating the fetcher applies its
     * one-day fetch interval.
     */
    private var remoteConfigFetcher = RemoteConfigFetcher(
        remoteConfig = Firebase.remoteConfig,
        gson = gson
    )

    fun start() {
        remoteConfigFetcher.fetchRemoteVersionConfig { remoteConfig ->
            val updateType = checkUpdates(remoteConfig)
            // Stays null when no update applies, so the final show call does nothing.
            var currentAlert: AlertDialog? = null
            when (updateType) {
                VersionUpdateStatus.FORCED -> {
                    // Update opens the store URL, and exit ends the process, so the user cannot
                    // continue on this version from this dialog.
                    currentAlert = alertFactory.createAlertDialog(
                        context,
                        context.getString(R.string.update_title),
                        context.getString(R.string.update_mandatory_message),
                        AlertDialogAction(context.getString(R.string.action_button_update)) {
                            // checkUpdates returns FORCED only for a non-null configuration. A
                            // null urlStore still makes openLink do nothing.
                            openLink(remoteConfig?.urlStore)
                        },
                        AlertDialogAction(context.getString(R.string.action_button_exit)) {
                            closeApp()
                        },
                        false
                    )
                }
                VersionUpdateStatus.OPTIONAL -> {

                    // Written before the dialog is shown, so postponing still counts as prompted.
                    // Example: with released "2.2.0" stored, the next check returns null until a
                    // newer release appears.
                    val updatePreferences = PreferenceManager.getDefaultSharedPreferences(context)
                    updatePreferences.edit().putString(
                        lastAvailableVersionKey,
                        remoteConfig?.latestReleasedVersion
                    ).apply()

                    currentAlert = alertFactory.createAlertDialog(
                        context,
                        context.getString(R.string.update_title),
                        context.getString(R.string.update_optional_message),
                        AlertDialogAction(context.getString(R.string.action_button_update)) {
                            openLink(remoteConfig?.urlStore)
                        },
                        AlertDialogAction(context.getString(R.string.action_button_postpone)),
                        true
                    )
                }
                else -> {
                    Log.d(RemoteConfigFetcher::class.java.simpleName, "Version up to date")
                }
            }

            // The dialog has to be shown on the main thread, and runOnUiThread posts the show call
            // there.
            context.runOnUiThread { currentAlert?.show() }
        }
    }

    internal fun openLink(urlString: String?) {
        // A null URL starts no activity.
        urlString?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(urlString)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Forced wins over optional. Versions compare number by number. A null configuration, or empty
     * version fields, yield null.
     */
    internal fun checkUpdates(remoteConfiguration: RemoteConfiguration?): VersionUpdateStatus? {
        remoteConfiguration?.let {

            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to currentVersion, so with no stored prompt this matches the outer check.
            // Example: current "2.1.0", released "2.2.0", nothing stored gives OPTIONAL; once
            // "2.2.0" is stored, "2.2.0" is not lower than "2.2.0" and null is returned.
            val lastVersionPrompt = prefs.getString(lastAvailableVersionKey, currentVersion) ?: currentVersion

            val latestPermitedVersion = it.latestPermitiedVersion
            // Example: current "2.1.0" and permitted "2.3.0" give FORCED whatever prompt is
            // stored, and the optional branch is never reached.
            if (latestPermitedVersion.isNotEmpty() && isLower(currentVersion, latestPermitedVersion)) {
                return VersionUpdateStatus.FORCED
            }

            val latestReleasedVersion = it.latestReleasedVersion
            if (latestReleasedVersion.isNotEmpty() && isLower(currentVersion, latestReleasedVersion)) {
                if (isLower(lastVersionPrompt, latestReleasedVersion)) {
                    return VersionUpdateStatus.OPTIONAL
                }
            }
        }
        return null
    }

    /** "2.9" is lower than "2.10": each dot-separated part compares as a number. */
    private fun isLower(version: String, other: String): Boolean {
        // Non-numeric parts count as 0, so "1.2.3-beta" becomes [1, 2, 0].
        val a = version.split(".").map { it.toIntOrNull() ?: 0 }
        val b = other.split(".").map { it.toIntOrNull() ?: 0 }
        // A missing part counts as 0, so "2.1" and "2.1.0" are equal and the result is false.
        for (i in 0 until maxOf(a.size, b.size)) {
            // The first differing part decides. Example: "2.9" against "2.10" compares 9 with 10
            // and returns true.
            if (a.getOrElse(i) { 0 } != b.getOrElse(i) { 0 }) return a.getOrElse(i) { 0 } < b.getOrElse(i) { 0 }
        }
        return false
    }

    /**
     * Ends the whole process with exit status -1. The Nothing return type marks that this call
     * never returns.
     */
    private fun closeApp(): Nothing = exitProcess(-1)
}
