package com.melladex.elcanomovil.notifications;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.RemoteMessage;
import com.melladex.resourcemodule.data.usecases.notifications.AppFirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part of a push message: hands the data to the app's FCM service and, as the job
 * scheduler would, runs the work it enqueued on the service the job names.
 */
public class PushDelivery {

    public static void deliver(Bundle data) throws Exception {
        // JobIntentService keeps the scheduler of the first Application it saw; each test has its own
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(1000);
        assertNotNull("no work enqueued", job);
        scheduler.cancel(1000);
        Class<? extends PushMessageIntentService> service = Class.forName(job.getService().getClassName()).asSubclass(PushMessageIntentService.class);
        Robolectric.buildService(service).create().get()
                .onHandleWork(new Intent("HANDLE_NOTIFICATION").putExtras(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message the way the server sends an alert: type, text in "aps", and the alert's data. */
    public static Bundle alert(String type, String text, String... keysAndValues) {
        Bundle data = new Bundle();
        data.putString("t", type);
        data.putString("aps", "{\"alert\":\"" + text + "\"}");
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }
}
