/*
 * Receives the push broadcast and sends the same intent on to PushMessageIntentService by setting
 * its component. It uses WakefulBroadcastReceiver so a wake lock is held while the service starts,
 * then reports RESULT_OK as the broadcast result.
 */
package com.melladex.elcanomovil.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                PushMessageIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
