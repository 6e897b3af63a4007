/*
 * Turns incoming push payloads into either an in-app dialog or a system notification. onHandleWork
 * passes non-empty extras to handleMessage, which branches on the "t" type. Type 300 builds an
 * incident notification. Types containing a path or train start, alert or end code read the alert
 * text from the "aps" JSON and go to the two-option or one-option display. A missing type gives a
 * generic one-option message. The display methods check the foreground flag: if it is set they
 * queue the text in QueueNotification and launch NotificationActivity; otherwise they post a
 * notification whose PendingIntents open MainActivity with the same data.
 */
package com.melladex.elcanomovil.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.melladex.elcanomovil.ElcanoApplication;
import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.NotificationActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageIntentService extends JobIntentService {

    private static final String NOTIFICATION_JSON_APS = "aps";
    private static final String NOTIFICATION_JSON_ALERT = "alert";

    /**
     * Extras keys. "t" selects the branch in handleMessage, and the others are read only in the
     * branches that need them.
     */
    private static final String NOTIFICATION_JSON_TYPE = "t";
    private static final String NOTIFICATION_JSON_MESSAGE_TRAIN = "id";
    private static final String NOTIFICATION_JSON_MESSAGE_STATIONID = "o";
    private static final String NOTIFICATION_JSON_MESSAGE_DESTINATIONID = "d";

    /**
     * The path and train codes below are tested with contains, while the 300 code is tested with
     * equals.
     */
    private static final String NOTIFICATION_JSON_MESSAGE_TYPE_PATH_END = "102";
    private static final String NOTIFICATION_JSON_MESSAGE_TYPE_PATH_START = "103";
    private static final String NOTIFICATION_JSON_MESSAGE_TYPE_PATH_ALERT = "104";

    private static final String NOTIFICATION_JSON_MESSAGE_TYPE_TRAIN_END = "202";
    private static final String NOTIFICATION_JSON_MESSAGE_TYPE_TRAIN_START = "203";
    private static final String NOTIFICATION_JSON_MESSAGE_TYPE_TRAIN_ALERT = "204";

    private static final String NOTIFICATION_JSON_MESSAGE_START = "st";
    private static final String NOTIFICATION_JSON_MESSAGE_END = "en";
    private static final String NOTIFICATION_JSON_MESSAGE_REPEAT = "rp";
    private static final String NOTIFICATION_JSON_MESSAGE_SUBSCRIPTION_TYPE = "su";

    private static final String NOTIFICATION_JSON_AVISA_CODE = "incidenceCode";
    private static final String NOTIFICATION_JSON_AVISA_TITLE = "title";
    private static final String NOTIFICATION_JSON_AVISA_MSG = "body";
    private static final String NOTIFICATION_JSON_AVISA_ID = "incidenceId";
    private static final String NOTIFICATION_JSON_AVISA_STATUS = "status";
    private static final String NOTIFICATION_JSON_AVISA_MESSAGE_TYPE = "300";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // (note) this method is executed in a background thread by the system (and not on the main thread)

        Bundle extras = intent.getExtras();

        // Null or empty extras are dropped without showing anything.
        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle

            handleMessage(extras);
        }
    }

    private void handleMessage(Bundle extras) {
        try {
            // The cast requires the Application to be an ElcanoApplication. The foreground state
            // is read once here and passed down, and it decides between an in-app dialog and a
            // system notification.
            ElcanoApplication application = (ElcanoApplication) getApplication();
            boolean applicationInForeground = application.isAppInForeground();

            String type_message = extras.getString(NOTIFICATION_JSON_TYPE);
            Debugger.logInfo("NOTIFICATION payload: " + extras.toString());
            if (type_message != null) {
                if (type_message.equals(NOTIFICATION_JSON_AVISA_MESSAGE_TYPE)) {                // 300
                    // Body, incidence ID and title must all be present, while incidenceCode may be
                    // missing and then passes on as null. If any of the three is absent, no branch
                    // shows anything and the method ends quietly.
                    if (extras.containsKey(NOTIFICATION_JSON_AVISA_MSG) && extras.containsKey(NOTIFICATION_JSON_AVISA_ID) && extras.containsKey(NOTIFICATION_JSON_AVISA_TITLE)) {
                            String messageBody = extras.getString(NOTIFICATION_JSON_AVISA_MSG);
                            String messageTitle = extras.getString(NOTIFICATION_JSON_AVISA_TITLE);
                            String incidenceId = extras.getString(NOTIFICATION_JSON_AVISA_ID);
                            String incidenceCode = extras.getString(NOTIFICATION_JSON_AVISA_CODE);
                            int status = -1; // initial status unknown
                            avisaNotification(messageTitle, messageBody, incidenceCode, incidenceId, status);
                        return;
                    }

                } else {

                    String alert_message = null;
                    // "aps" holds a JSON string whose "alert" field is the text shown. If "aps" is
                    // absent, nothing is shown for these types. If "alert" is missing, getString
                    // throws a JSONException, which is caught and logged below.
                    String payload = extras.getString(NOTIFICATION_JSON_APS);

                    if (payload != null) {
                        JSONObject apsObject = new JSONObject(payload);
                        alert_message = apsObject.getString(NOTIFICATION_JSON_ALERT);

                        String subscription_type;
                        String train_id;
                        String start;
                        String end;
                        String repeat;
                        // Origin and destination IDs are read for every branch and may be null.
                        String stationID = extras.getString(NOTIFICATION_JSON_MESSAGE_STATIONID);
                        String destinationID = extras.getString(NOTIFICATION_JSON_MESSAGE_DESTINATIONID);

                        // The checks run in this order and use contains. For example, "103" or
                        // "104" takes the path branch with the "su" subscription type, "203" or
                        // "204" takes the train branch, and "102" or "202" takes the one-option
                        // branch. A type matching none of them shows nothing.
                        if (type_message.contains(NOTIFICATION_JSON_MESSAGE_TYPE_PATH_START) || type_message.contains(NOTIFICATION_JSON_MESSAGE_TYPE_PATH_ALERT)) { // type_message = 103 // home show dialog with extra data

                            subscription_type = extras.getString(NOTIFICATION_JSON_MESSAGE_SUBSCRIPTION_TYPE);
                            start = extras.getString(NOTIFICATION_JSON_MESSAGE_START);
                            end = extras.getString(NOTIFICATION_JSON_MESSAGE_END);
                            repeat = extras.getString(NOTIFICATION_JSON_MESSAGE_REPEAT);

                            showDialogTwoOption(alert_message, stationID, destinationID, start, end, repeat, subscription_type, applicationInForeground);

                        } else if (type_message.contains(NOTIFICATION_JSON_MESSAGE_TYPE_TRAIN_START) || type_message.contains(NOTIFICATION_JSON_MESSAGE_TYPE_TRAIN_ALERT)) { // type_message = 203 // train show dialog with extra data

                            train_id = extras.getString(NOTIFICATION_JSON_MESSAGE_TRAIN);
                            start = extras.getString(NOTIFICATION_JSON_MESSAGE_START);
                            end = extras.getString(NOTIFICATION_JSON_MESSAGE_END);
                            repeat = extras.getString(NOTIFICATION_JSON_MESSAGE_REPEAT);

                            // In the train branch the train ID is passed in the subscription_type
                            // parameter, so downstream it travels under the SUBSCRIPTION_TYPE
                            // extra.
                            showDialogTwoOption(alert_message, stationID, destinationID, start, end, repeat, train_id, applicationInForeground);

                        } else if (type_message.contains(NOTIFICATION_JSON_MESSAGE_TYPE_PATH_END) || type_message.contains(NOTIFICATION_JSON_MESSAGE_TYPE_TRAIN_END)) { // type_message = 102 or 202 // show dialog (back to push subscription behaviour)

                            subscription_type = extras.getString(NOTIFICATION_JSON_MESSAGE_SUBSCRIPTION_TYPE);

                            showDialogOneOption(alert_message, stationID, destinationID, applicationInForeground, subscription_type);

                        }
                    }
                }

            } else { // no message type: show a generic message
                showDialogOneOption("Message from avisa firebase", null, null, applicationInForeground, "");
            }
        } catch (JSONException e) {
            // Only JSON parsing errors are caught. In that case nothing is shown and the payload
            // is lost after logging.
            Debugger.logError("Exception parsing the JSON of the push not. Ex: " + e.getMessage());
        }
    }

    private void avisaNotification(String msgTitle, String msg, String incidenceCode, String incidenceId, int status) {
        int notificationId = getNotificationId();

        // prepare the notification
        @SuppressLint("InlinedApi")
        Notification notification = createNotification(msgTitle, msg, incidenceId, incidenceCode, status);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // If no NotificationManager is available, the notification is dropped silently.
        if (notificationManager == null) return;
        notificationManager.notify(notificationId, notification); // this will execute the notification and will change the status icon on the upper bar
    }

    @SuppressLint("NewApi")
    private void showDialogOneOption(String message_alert, String stationID, String destID, boolean isForeground, String subscription_type) {
        Log.d("GCM", "showDialogOneOption");

        if (isForeground) { //the app is foregrounded for the user
            // The text is appended to the shared queue that Custom_Fade_Animator_Notif displays
            // and removes from. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
            // from a service rather than an activity.
            QueueNotification.getInstance().getListaNotif().add(message_alert);
            Intent notificationIntent = new Intent(this, NotificationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(NotificationActivity.INTENT_DIALOG_TYPE_KEY, NotificationActivity.INTENT_DIALOG_TYPE_ONE_OPTION)
                    .putExtra(NotificationActivity.MESSAGE, message_alert)
                    .putExtra(NotificationActivity.STATION_ID, stationID)
                    .putExtra(NotificationActivity.DEST_ID, destID)
                    .putExtra(NotificationActivity.SUBSCRIPTION_TYPE, subscription_type)
                    .putExtra(Constants.NOTIFICATION_ID_EXTRA, getNotificationId());
            startActivity(notificationIntent);

        } else { // in background the message is shown as a native notification

            // In the background the one-option case posts a notification with expanded set to
            // false, so it has no action buttons.
            int notificationId = getNotificationId();

            // prepare the notification
            @SuppressLint("InlinedApi")
            Notification notification = createNotification(message_alert, stationID, destID, null, null, null, subscription_type, false);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager == null) return;
            notificationManager.notify(notificationId, notification); // this will execute the notification and will change the status icon on the upper bar
        }
    }

    /**
     * synchronized on the service instance, so concurrent calls on one instance queue their
     * messages and start the activity one at a time.
     */
    @SuppressLint("NewApi")
    private synchronized void showDialogTwoOption(String message_alert, String stationID, String destID, String start, String end, String repeat, String subscription_type, boolean isForeground) {
        Log.d("GCM", "showDialogTwoOption");

        if (isForeground) {
            QueueNotification.getInstance().getListaNotif().add(message_alert);
            Intent notificationIntent = new Intent(this, NotificationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(NotificationActivity.INTENT_DIALOG_TYPE_KEY, NotificationActivity.INTENT_DIALOG_TYPE_TWO_OPTION)
                    .putExtra(NotificationActivity.MESSAGE, message_alert)
                    .putExtra(NotificationActivity.STATION_ID, stationID)
                    .putExtra(NotificationActivity.DEST_ID, destID)
                    .putExtra(NotificationActivity.START_TIME, start)
                    .putExtra(NotificationActivity.END_TIME, end)
                    .putExtra(NotificationActivity.REPEAT, repeat)
                    .putExtra(NotificationActivity.SUBSCRIPTION_TYPE, subscription_type)
                    .putExtra(Constants.NOTIFICATION_ID_EXTRA, getNotificationId());
            startActivity(notificationIntent);

        } else {
            int notificationId = getNotificationId();
            // expanded is true here, so on API 16 and above the notification also gets the view
            // and mute buttons.
            @SuppressLint("InlinedApi")
            Notification notification = createNotification(message_alert, stationID, destID, start, end, repeat, subscription_type, true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager == null) return;
            notificationManager.notify(notificationId, notification); // this will execute the notification and will change the status icon on the upper bar
            Debugger.logInfo("Notification id: " + notificationId);
        }
    }

    /**
     * PendingIntents match on action, target and request code, not on extras: the notification's
     * id as request code keeps each notification's own extras.
     */
    private PendingIntent getOpenWebBrowserIntent(String stationID, String destID, int id, String subscription_type) {
        return PendingIntent.getActivity(
                this,
                id,
                new Intent(this, MainActivity.class)
                        .setAction("web_fragment_path")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra(MainActivity.START_FRAGMENT, MainActivity.WEB_FRAGMENT_PATH)
                        .putExtra(NotificationActivity.STATION_ID, stationID)
                        .putExtra(NotificationActivity.DEST_ID, destID)
                        .putExtra(NotificationActivity.SUBSCRIPTION_TYPE, subscription_type)
                        .putExtra(Constants.NOTIFICATION_ID_EXTRA, id)
                        .putExtra(MainActivity.FROM_ACTIVITY, "PushNotification"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getIssueDetailsIntent(String incidenceId, String incidenceCode, int status, int id) {
        // Uses the same action and target as the web-path intent but starts the AVISA fragment and
        // carries the incidence extras. With the same request code, FLAG_UPDATE_CURRENT would
        // overwrite one set of extras with the other.
        return PendingIntent.getActivity(
                this,
                id,
                new Intent(this, MainActivity.class)
                        .setAction("web_fragment_path")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra(MainActivity.START_FRAGMENT, MainActivity.AVISA_FRAGMENT_PATH)
                        .putExtra("incidenceId", incidenceId)
                        .putExtra("incidenceCode", incidenceCode)
                        .putExtra("status", status)
                        .putExtra(Constants.NOTIFICATION_ID_EXTRA, id)
                        .putExtra(MainActivity.FROM_ACTIVITY, "PushNotification"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Own action, so it does not collide with the view intents.
     */
    private PendingIntent getNotificationActivityDoMuteIntent(String stationID, String destID, String start, String end, String repeat, int id, String subscription_type) {
        return PendingIntent.getActivity(
                this,
                id,
                new Intent(this, MainActivity.class)
                        .setAction("notification_fragment")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra(MainActivity.START_FRAGMENT, MainActivity.NOTIFICATION_FRAGMENT)
                        .putExtra(NotificationActivity.INTENT_DIALOG_TYPE_KEY, NotificationActivity.INTENT_DIALOG_TYPE_TWO_OPTION_MUTE)
                        .putExtra(NotificationActivity.STATION_ID, stationID)
                        .putExtra(NotificationActivity.DEST_ID, destID)
                        .putExtra(NotificationActivity.START_TIME, start)
                        .putExtra(NotificationActivity.END_TIME, end)
                        .putExtra(NotificationActivity.REPEAT, repeat)
                        .putExtra(NotificationActivity.SUBSCRIPTION_TYPE, subscription_type)
                        .putExtra(Constants.NOTIFICATION_ID_EXTRA, id),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int getNotificationId() {
        return PreferenceManager.nextNotificationId(this);
    }

    /**
     * Builds the incident notification: the title and body come from the payload, and a tap opens
     * MainActivity on the AVISA fragment with the incidence ID, code and status. On API 16 and
     * above the full body is shown in expanded style.
     */
    private Notification createNotification(String msgTitle, String msg, String avisa_incidenceId, String avisa_incidenceCode, int status) {
        int id = getNotificationId();
        NotificationCompat.Builder notificationBuilder = generateDefaultNotification(msg, msgTitle);
        notificationBuilder.setSound(getSound());
        PendingIntent openIssueIntent =  getIssueDetailsIntent(avisa_incidenceId, avisa_incidenceCode, status, id);
        notificationBuilder.setContentIntent(openIssueIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //16 is 4.1 => expanded style
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }
        Notification notification = notificationBuilder.build();
        // This plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone,
        // so the notification is removed once tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Builds the push-alert notification: the title is the fixed not_title string, the body is the
     * alert text, and a tap opens the web path fragment. When expanded is true on API 16 and
     * above, a view button and a mute button are added.
     */
    private Notification createNotification(String alert_message, String stationID, String destID, String start, String end, String repeat, String subscription_type, boolean expanded) {
        int id = getNotificationId();
        NotificationCompat.Builder notificationBuilder = generateDefaultNotification(alert_message, getString(R.string.not_title));
        notificationBuilder.setSound(getSound());
        // by default generated notification opens webview if user clicks over it (auto-cancel property will remove the notification upon click)
        PendingIntent openWebView = getOpenWebBrowserIntent(stationID, destID, id, subscription_type);
        notificationBuilder.setContentIntent(openWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //16 is 4.1 => expanded style
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert_message));
            if (expanded) { // two-option notification
                // two buttons will be shown, one for [view details] and other for [Mute]
                PendingIntent viewMapAndIssues = getOpenWebBrowserIntent(stationID, destID, id, subscription_type);
                // The mute intent shares the request code but has its own action, so it stays a
                // separate PendingIntent and does not overwrite the view intent's extras.
                PendingIntent muteSubscription = getNotificationActivityDoMuteIntent(stationID, destID, start, end, repeat, id, subscription_type);

                notificationBuilder
                        .addAction(0, getString(R.string.not_view_button), viewMapAndIssues)
                        .addAction(0, getString(R.string.not_mute_button), muteSubscription);
            }
        }
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    private NotificationCompat.Builder generateDefaultNotification(String msg, String title) {
        // PRIORITY_HIGH takes effect before Android 8; from Android 8 on, the importance of the
        // channel named by NOTIFICATION_CHANNEL_ID decides how the notification appears.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL_ID);
        notification.setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_stat_adif_logo_blanco)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // color the small icon on later versions only
            notification.setColor(getResources().getColor(R.color.color_general_dark_green));
        }
        return notification;
    }

    private Uri getSound() {
        // Reads the ringtone setting from the default shared preferences, with "" meaning not set.
        // An empty value falls back to the app's raw alert sound as an android.resource URI built
        // from the package name and the resource ID; any other value is parsed as stored.
        SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        String uriSound = sp.getString(getString(R.string.action_alert_settings_ringtone_sound_key), "");
        if (uriSound.isEmpty()) { // defaults to application sound if user has no configuration set
            uriSound = "android.resource://" + getPackageName() + "/" + R.raw.alert;
            return Uri.parse(uriSound);
        } else { //return the stored user sound
            return Uri.parse(uriSound);
        }
    }
}
