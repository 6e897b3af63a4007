/*
 * Asks for the POST_NOTIFICATIONS runtime permission and reports the outcome once through a
 * Boolean callback. initialize must run first with the host activity, because it registers the
 * result launcher that later requests go through, and AndroidX requires that registration before
 * the activity is started. tryRequest stores the callback, then shows a rationale dialog or
 * launches the request directly. The launcher result and a cancelled dialog both end in
 * invokeCallback, which clears the pending callback. If the activity is gone or initialize never
 * ran, nothing is delivered.
 */
package com.melladex.commonHelpers.permission

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.melladex.commonHelpers.R
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationsPermissionRequester @Inject constructor() {

    /**
     * Held weakly so this singleton does not keep a destroyed activity in memory.
     */
    private var activity: WeakReference<AppCompatActivity>? = null
    /**
     * Only one request is pending at a time; a new tryRequest replaces any earlier callback that
     * has not been answered.
     */
    private var callback: ((Boolean) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private var requestLauncher: ActivityResultLauncher<String>? = null

    fun initialize(activity: AppCompatActivity) {
        this.activity = WeakReference(activity)
        requestLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ){
            invokeCallback(it)
        }
    }

    fun tryRequest(callback: ((Boolean) -> Unit)? = null) {
        this.callback = callback
        // The permission only exists as a runtime request from API 33, so older versions report
        // granted at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            invokeCallback(true)
            return
        }

        activity?.get()?.run {
            // Android returns true here after an earlier denial that did not block further
            // prompts.
            if(ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )) {
                showRationale(callback)
            } else {
                requestPermissionWithCallback(callback)
            }
        }
    }

    private fun showRationale(callback: ((Boolean) -> Unit)?) {
        activity?.get()?.run {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.notification_permission_rationale_title)
                setMessage(R.string.notification_permission_rationale_message)
                setPositiveButton(R.string.dialog_action_accept) { _, _ ->
                    requestPermissionWithCallback(callback)
                }
                setOnCancelListener {
                    invokeCallback(false)
                }
                create().show()
            }
        }
    }

    // The pending callback is consumed once and delivered on the main thread
    private fun invokeCallback(result: Boolean) {
        val localCallback = callback
        callback = null
        // Posting delays the callback until after the current call returns, even on the main
        // thread.
        handler.post {
            localCallback?.run { invoke(result) }
        }
    }

    private fun requestPermissionWithCallback(callback: ((Boolean) -> Unit)?) {
        // Stored again because the launcher lambda from initialize reads the field through
        // invokeCallback, not this parameter.
        this.callback = callback
        requestLauncher?.run {
            launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
