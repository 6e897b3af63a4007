/*
 * Handles Firebase push events. A new registration token is stored through the push token handler,
 * and each message's extras are passed as work to the app's first service that handles the
 * HANDLE_NOTIFICATION action.
 */
package com.melladex.resourcemodule.data.usecases.notifications

import android.content.Intent
import android.os.Bundle
import androidx.core.app.JobIntentService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class AppFirebaseMessagingService: FirebaseMessagingService() {

    private val PERMISSION_BIND_JOB_SERVICE = "android.permission.BIND_JOB_SERVICE"
    /**
     * JobIntentService expects the same job id for all work sent to one service class.
     */
    private val JOB_ID = 1000

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is saved only when a base context exists.
        this.getBaseContext()?.let {
            PushIdTokenHandlerImpl.getInstance().saveToken(it, token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        remoteMessage.toIntent().extras?.let { bundle ->
            launchJobIntentService(bundle)
        }
    }

    private fun launchJobIntentService(extras: Bundle) {
        val intent = Intent("HANDLE_NOTIFICATION")
        // Only the first matching service is used, and it must require the job-binding permission;
        // otherwise the message is dropped without notice.
        val resolveInfoList = packageManager.queryIntentServices(intent, 0)
        if (resolveInfoList.isNotEmpty()) {
            val resolveInfo = resolveInfoList[0]
            if (resolveInfo?.serviceInfo != null && resolveInfo.serviceInfo.permission != null) {
                resolveInfo.serviceInfo.permission?.let { permission ->
                    if (permission == PERMISSION_BIND_JOB_SERVICE) {
                        try {
                            intent.putExtras(extras)
                            // The class is loaded by the service's declared name, so a name with
                            // no matching class ends in the empty catch below.
                            val workClass: Class<*> = Class.forName(resolveInfo.serviceInfo.name)
                            JobIntentService.enqueueWork(this, workClass, JOB_ID, intent)
                        } catch (e: ClassNotFoundException) {
                            // Job not found exception
                            // Ignoring a push notification
                        }
                    }
                }
            }
        }
    }
}
