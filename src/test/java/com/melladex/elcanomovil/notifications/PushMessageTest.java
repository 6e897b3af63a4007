/*
 * Checks how push messages reach the user under Robolectric, using alert or a hand-built Bundle
 * passed through deliver. When no activity is up, the test inspects the posted notification and
 * its pending intents. When MainActivity was set up first, it inspects the NotificationActivity
 * banner that delivery starts. Each pending intent is read back with getSavedIntent and handed to
 * Robolectric.buildActivity, which plays the user's tap. Mute flows replace AsyncTask's executor
 * through ShadowPausedAsyncTask, so the server request runs either at once or when the test
 * decides.
 */
package com.melladex.elcanomovil.notifications;

import static com.melladex.elcanomovil.MainActivityTest.dialogWith;
import static com.melladex.elcanomovil.MainActivityTest.holds;
import static com.melladex.elcanomovil.MainActivityTest.idle;
import static com.melladex.elcanomovil.notifications.PushDelivery.alert;
import static com.melladex.elcanomovil.notifications.PushDelivery.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.NotificationActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.fragment.FragmentWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Push messages: notification in the background, banner in the foreground, mute. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Posted notifications and started activities are both read back through this Application's
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyQueue() {
        // QueueNotification is a process-wide singleton that outlives each test's Application;
        // without this, the swipe test would also find messages queued by earlier tests.
        QueueNotification.getInstance().getListaNotif().clear();
    }

    /**
     * Matches on the body text in EXTRA_TEXT, using contentEquals because the extra is a
     * CharSequence; null means nothing with that text is posted, which tests use both for "never
     * posted" and "cleared".
     */
    private Notification posted(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) return n;
        }
        return null;
    }

    /**
     * Pops started activities until one of the given class appears. Intents of other classes
     * popped on the way are dropped, so a later call only sees activities started after the match;
     * running out of intents fails the test.
     */
    private Intent started(Class<?> activity) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (activity.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    @Test
    public void inTheBackgroundEachMessagePostsANotificationThatOpensItsOwnPage() throws Exception {
        // A type "103" alert whose "o" and "d" values, 17000 and 60000, should come back as the
        // stationID and destID extras of the notification's content intent.
        deliver(alert("103", "Retraso en su trayecto", "o", "17000", "d", "60000", "st", "07:00", "en", "09:00", "rp", "1111100", "su", "1"));
        Notification route = posted("Retraso en su trayecto");
        assertEquals("train_traffic", route.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("train_traffic"));
        assertEquals(app.getString(R.string.not_title), route.extras.getString(Notification.EXTRA_TITLE));
        // Index 1 is the mute action; the mute tests fire that same actionIntent.
        assertEquals(2, route.actions.length);
        assertEquals(app.getString(R.string.not_mute_button), route.actions[1].title.toString());

        // later messages keep the earlier one's page
        deliver(alert("203", "Su tren sale con retraso", "id", "00152", "st", "10:00", "en", "10:30", "rp", "1111111"));
        // The second alert's intent carries its own "id" value as subscription_type. The route's
        // intent is read only at 153, after two more deliveries, and must still hold 17000/60000.
        assertEquals("00152", shadowOf(posted("Su tren sale con retraso").contentIntent).getSavedIntent().getStringExtra("subscription_type"));
        Bundle issue = new Bundle();
        // A type "300" message has no "aps": its title and body come as separate keys, and its tap
        // leads to avisa_fragment_path with the incidenceId.
        for (String[] kv : new String[][]{{"t", "300"}, {"title", "Incidencia 12"}, {"body", "Su incidencia se ha resuelto"}, {"incidenceId", "12"}, {"incidenceCode", "A-12"}}) {
            issue.putString(kv[0], kv[1]);
        }
        deliver(issue);
        Notification issueNotification = posted("Su incidencia se ha resuelto");
        assertEquals("Incidencia 12", issueNotification.extras.getString(Notification.EXTRA_TITLE));
        Intent openIssue = shadowOf(issueNotification.contentIntent).getSavedIntent();
        assertEquals("avisa_fragment_path", openIssue.getStringExtra("start_fragment"));
        assertEquals("12", openIssue.getStringExtra("incidenceId"));

        Intent open = shadowOf(route.contentIntent).getSavedIntent();
        assertEquals("web_fragment_path", open.getStringExtra("start_fragment"));
        assertEquals("17000", open.getStringExtra("stationID"));
        assertEquals("60000", open.getStringExtra("destID"));

        // a tap opens the app on the route's results and clears the notification
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // After the looper runs, the content frame must hold FragmentWebview and posted must
        // return null, meaning opening the page cancelled the route notification.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentWebview);
        assertNull(posted("Retraso en su trayecto"));
    }

    @Test
    public void inTheForegroundAMessageShowsTheBannerWhoseTapOpensThePage() throws Exception {
        // With MainActivity set up before delivery, the same kind of alert posts no notification
        // (checked at 170) and starts the banner instead.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        deliver(alert("103", "Tren con retraso", "o", "17000", "d", "60000", "st", "07:00", "en", "09:00", "rp", "1111100", "su", "1"));
        assertNull(posted("Tren con retraso"));
        // The banner is built from the very intent delivery started, as the system would launch
        // it.
        NotificationActivity banner = Robolectric.buildActivity(NotificationActivity.class, started(NotificationActivity.class)).setup().get();
        TextView text = banner.findViewById(R.id.txtMessage);
        assertEquals("Tren con retraso", text.getText().toString());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.btnNoMasHoy).getVisibility());
        text.performClick();
        Intent open = started(MainActivity.class);
        assertEquals("web_fragment_path", open.getStringExtra("start_fragment"));
        assertEquals("17000", open.getStringExtra("stationID"));
        assertEquals("60000", open.getStringExtra("destID"));
        // A tap on the text both starts MainActivity with the alert's stations and finishes the
        // banner.
        assertTrue(banner.isFinishing());

        // the end of an alert shows its banner, with nothing to mute
        deliver(alert("102", "Fin del aviso", "o", "17000", "d", "60000", "su", "1"));
        banner = Robolectric.buildActivity(NotificationActivity.class, started(NotificationActivity.class)).setup().get();
        assertEquals("Fin del aviso", ((TextView) banner.findViewById(R.id.txtMessage)).getText().toString());
        // The "102" alert leaves btnNoMasHoy INVISIBLE, where the "103" alert above showed it
        // VISIBLE; its tap still opens destination 60000.
        assertEquals(View.INVISIBLE, banner.findViewById(R.id.btnNoMasHoy).getVisibility());
        banner.findViewById(R.id.txtMessage).performClick();
        assertEquals("60000", started(MainActivity.class).getStringExtra("destID"));
    }

    @Test
    public void muteFromTheNotificationShowsTheFailDialogWhenTheServerCannotBeReached() throws Exception {
        deliver(alert("103", "Retraso en su trayecto", "o", "17000", "d", "60000", "st", "07:00", "en", "09:00", "rp", "1111100", "su", "1"));
        Intent mute = shadowOf(posted("Retraso en su trayecto").actions[1].actionIntent).getSavedIntent();
        // Running AsyncTask work inline means the mute request has ended, and failed, by the time
        // idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The mute action's saved intent opens MainActivity, which starts the NotificationActivity
        // pulled at 198.
        Robolectric.buildActivity(MainActivity.class, mute).setup();
        idle();
        Robolectric.buildActivity(NotificationActivity.class, started(NotificationActivity.class)).setup();
        idle();
        Dialog fail = null;
        // Every dialog shown so far is scanned, and the last one still showing whose decor view
        // holds the general failure message is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && holds(d.getWindow().getDecorView(), app.getString(R.string.fail_dialog_general_message))) fail = d;
        }
        assertNotNull(fail);
    }

    @Test
    public void aSwipeDownClosesTheBannerDroppingOnlyItsMessage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Two messages are queued before the banner is built, so the queue holds both when the
        // swipe comes.
        deliver(alert("103", "Primero", "o", "17000", "d", "60000", "su", "1"));
        deliver(alert("103", "Segundo", "o", "17000", "d", "60000", "su", "1"));
        // created only: Robolectric runs a shown banner's fade cycle through the whole queue at once
        NotificationActivity banner = Robolectric.buildActivity(NotificationActivity.class, started(NotificationActivity.class)).create().get();
        // All three events share down time t; y runs 100 → 300 → 500 within 20 ms, a 400 px
        // downward move.
        long t = SystemClock.uptimeMillis();
        banner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        banner.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        banner.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(banner.isFinishing());
        // Only "Segundo" is left, so the swipe removed the shown message, the first one queued,
        // and no other.
        assertEquals(Arrays.asList("Segundo"), QueueNotification.getInstance().getListaNotif());
    }

    @Test
    public void aSecondMessageDeliveredToTheOpenBannerIsTheOneItActsOn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        deliver(alert("102", "Fin del aviso", "o", "17000", "d", "60000", "su", "1"));
        // The banner is created for the "102" message; the "103" delivery then starts a second
        // launch intent, which newIntent hands to the running banner.
        ActivityController<NotificationActivity> banner = Robolectric.buildActivity(NotificationActivity.class, started(NotificationActivity.class)).create();
        deliver(alert("103", "Retraso", "o", "71801", "d", "54413", "su", "1"));
        banner.newIntent(started(NotificationActivity.class));
        // The mute button and the tap's stationID 71801 both come from the newer "103" message,
        // not from the "102" the banner was created with.
        assertEquals(View.VISIBLE, banner.get().findViewById(R.id.btnNoMasHoy).getVisibility());
        banner.get().findViewById(R.id.txtMessage).performClick();
        assertEquals("71801", started(MainActivity.class).getStringExtra("stationID"));
    }

    @Test
    public void aMuteThatEndsWhileTheUserIsAwayShowsItsResultOnReturn() throws Exception {
        deliver(alert("103", "Retraso en su trayecto", "o", "17000", "d", "60000", "st", "07:00", "en", "09:00", "rp", "1111100", "su", "1"));
        Intent mute = shadowOf(posted("Retraso en su trayecto").actions[1].actionIntent).getSavedIntent();
        List<Runnable> requests = new ArrayList<>();
        // Requests are collected instead of run, so the test picks the moment the mute request
        // ends.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        Robolectric.buildActivity(MainActivity.class, mute).setup();
        idle();
        ActivityController<NotificationActivity> muting = Robolectric.buildActivity(NotificationActivity.class, started(NotificationActivity.class)).setup();
        // The banner is paused and stopped before the request runs, so its failure arrives while
        // the banner is not visible; the dialog must appear only after start and resume.
        muting.pause().stop();
        requests.forEach(Runnable::run);
        idle();
        muting.start().resume();
        idle();
        assertNotNull(dialogWith(app.getString(R.string.fail_dialog_general_message)));
        // a touch on the screen behind the dialog: no banner, no gesture detector
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN ends no gesture; the check is that the activity handles it without
        // finishing.
        muting.get().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(muting.get().isFinishing());
    }
}
