/*
 * Shows an in-app alert for a push notification, first cancelling the system notification whose id
 * came in the intent. The dialog-type extra chooses what appears. The one- and two-option types
 * show a bottom banner with the head message of QueueNotification. The mute type starts the mute
 * request at once. A missing type shows a success dialog with the MESSAGE extra. Muting builds a
 * NotificationModel from the intent extras, shows a loading dialog and runs MuteAsyncTask. Its
 * response code selects a fail or success dialog, and accepting or cancelling any result dialog
 * finishes the activity.
 */
package com.melladex.elcanomovil;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.fragments.dialogs.DialogBase;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.SuccessRequestDialogFragment;
import com.melladex.elcanomovil.interfaces.FailDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.SuccessDialogFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.notifications.Custom_Fade_Animator_Notif;
import com.melladex.elcanomovil.notifications.QueueNotification;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.FontFitTextView;

import java.net.HttpURLConnection;

public class NotificationActivity extends ActivityBase implements MyDialogFragmentInterface, SuccessDialogFragmentInterface,
        FailDialogFragmentInterface,
        View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Extra keys and values this activity reads; the station, destination and subscription extras
     * are also passed on to MainActivity.
     */
    public static final String INTENT_DIALOG_TYPE_KEY = "notification_dialog_type";
    public static final String INTENT_DIALOG_TYPE_ONE_OPTION = "notification_dialog_one_option";
    public static final String INTENT_DIALOG_TYPE_TWO_OPTION = "notification_dialog_two_option";
    public static final String INTENT_DIALOG_TYPE_TWO_OPTION_MUTE = "notification_dialog_two_option_mute";
    public static final String STATION_ID = "stationID";
    public static final String DEST_ID = "destID";
    public static final String START_TIME = "start";
    public static final String END_TIME = "end";
    public static final String REPEAT = "repeat";
    public static final String SUBSCRIPTION_TYPE = "subscription_type";
    public static final String MESSAGE = "message";

    /**
     * Dialog shown when the intent has no type extra; it is dismissed when a new intent arrives,
     * so the dialogs do not stack.
     */
    DialogBase mDialog;
    /**
     * Set in onSelectCancel before the mute task starts, and dismissed when the task's result
     * arrives.
     */
    LoadingDialogFragment mProgressDialog;

    boolean mIsOneOption = true;
    public String notifManager;
    public ImageButton btnNoMasHoy;
    public FontFitTextView txtMessage;
    public Custom_Fade_Animator_Notif animator;
    private GestureDetectorCompat gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Debugger.logDebug("NotificationActivity onCreate");
        // Only a real id differs from the default value, so a launch without the extra cancels
        // nothing.
        int notificationId = getIntent().getIntExtra(Constants.NOTIFICATION_ID_EXTRA, Constants.NOTIFICATION_ID_EXTRA_DEFAULT_VALUE);
        if (notificationId != Constants.NOTIFICATION_ID_EXTRA_DEFAULT_VALUE) {
            Debugger.logDebug("Main activity Notification id: " + notificationId);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }

        // requestFeature must run before any setContentView, which showDialog may call next.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        showDialog(getIntent());
    }

    /**
     * Reads the type from the intent passed in, while the banner branch rereads getIntent(); the
     * two agree because onNewIntent calls setIntent before showDialog.
     */
    protected void showDialog(Intent intent) {
        String typeOfDialog = intent.getStringExtra(INTENT_DIALOG_TYPE_KEY);
        if (typeOfDialog != null)
        {
            if (typeOfDialog.equals(INTENT_DIALOG_TYPE_TWO_OPTION) || typeOfDialog.equals(INTENT_DIALOG_TYPE_ONE_OPTION))
            {
                overridePendingTransition(R.anim.anim_slide_up_from_bottom, 0);
                setContentView(R.layout.activity_floating_notification);

                btnNoMasHoy = findViewById(R.id.btnNoMasHoy);
                txtMessage = findViewById(R.id.txtMessage);
                txtMessage.setOnClickListener(this);
                btnNoMasHoy.setOnClickListener(this);
                // The banner shows the first queued message. It leaves the queue on a tap of the
                // message, on touch-up or on a click of any other view, but not on the
                // no-more-today button.
                txtMessage.setText(QueueNotification.getInstance().getListaNotif().getFirst());

                animator = new Custom_Fade_Animator_Notif(txtMessage, this);
                animator.startAnimation();

                // Only the one-option type hides the button; the two-option type shows it.
                if (getIntent().getStringExtra(INTENT_DIALOG_TYPE_KEY).equals(INTENT_DIALOG_TYPE_ONE_OPTION))
                {
                    btnNoMasHoy.setVisibility(View.INVISIBLE);
                } else if (getIntent().getStringExtra(INTENT_DIALOG_TYPE_KEY).equals(INTENT_DIALOG_TYPE_TWO_OPTION)) {
                    btnNoMasHoy.setVisibility(View.VISIBLE);
                }
                WindowManager.LayoutParams wmlp = getWindow().getAttributes();
                wmlp.gravity = Gravity.BOTTOM;
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The detector exists only in the banner branch; elsewhere onTouchEvent falls back
                // to the default handling.
                gestureDetector = new GestureDetectorCompat(this, this);

                Debugger.logDebug("NotificationActivity onCreate");
            } else if (typeOfDialog.equals(INTENT_DIALOG_TYPE_TWO_OPTION_MUTE)) {
                // The mute type shows no banner and goes straight to the mute request.
                onSelectCancel();
            }

        } else {
            // Without a type, the MESSAGE extra is shown in a success dialog whose accept or
            // cancel finishes the activity.
            mDialog = new SuccessRequestDialogFragment(getString(R.string.not_title_new_inapp), getIntent().getStringExtra(MESSAGE), this);
            mDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run first, since showDialog and the callbacks read the extras through
        // getIntent().
        setIntent(intent);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        showDialog(intent);
    }

    private void onResposeCodeReceived(Integer response) {
        // the user may have left meanwhile: DialogBase then shows the dialog once the screen is back
        if (response == null || response != HttpURLConnection.HTTP_OK) {
            new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_general_message), this).show(getSupportFragmentManager(), null);
        } else {
            new SuccessRequestDialogFragment(getString(R.string.alert_list_title), getString(R.string.mute_not_succes), this).show(getSupportFragmentManager(), null);
        }
        // Dismissed after the result dialog is shown; it is non-null here because only
        // onSelectCancel starts the task, and it sets the field first.
        mProgressDialog.dismiss();
    }

    @Override
    public void onSelectFailAccept() {
        finish();
    }

    @Override
    public void onSelectSuccessAccept() {
        finish();
    }

    @Override
    public void onDialogCancel() {
        finish();
    }

    @Override
    public void onDialogSuccesCancel() {
        finish();
    }

    /**
     * Opens MainActivity on its web fragment for the notified station and destination. With
     * SINGLE_TOP, an existing top MainActivity is reused and receives these extras in onNewIntent.
     */
    @Override
    public void onSelectAccept() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(MainActivity.START_FRAGMENT, MainActivity.WEB_FRAGMENT_PATH)
                .putExtra(STATION_ID, getIntent().getStringExtra(STATION_ID))
                .putExtra(DEST_ID, getIntent().getStringExtra(DEST_ID))
                .putExtra(MainActivity.FROM_ACTIVITY, "NotificationActivity")
                .putExtra(SUBSCRIPTION_TYPE, getIntent().getStringExtra(SUBSCRIPTION_TYPE))
        );
        finish();
    }

    @Override
    public void onSelectCancel() {
        // Builds the subscription to mute from the current intent's extras; any missing extra is
        // passed as null.
        NotificationModel notification = new NotificationModel(
                getIntent().getStringExtra(STATION_ID),
                getIntent().getStringExtra(DEST_ID),
                getIntent().getStringExtra(START_TIME),
                getIntent().getStringExtra(END_TIME),
                getIntent().getStringExtra(REPEAT)
        );
        notification.setmSuscriptionType(getIntent().getStringExtra(SUBSCRIPTION_TYPE));
        mProgressDialog = new LoadingDialogFragment(null, getString(R.string.not_mute_loading_dialog), null, false);
        mProgressDialog.show(getSupportFragmentManager(), null);
        // The task runs the server request off the main thread and hands the response code back to
        // onResposeCodeReceived on the main thread.
        new MuteAsyncTask().execute(notification, null, null);

    }

    @Override
    public void onClick(View view)
    {
        // The no-more-today button mutes. The message opens MainActivity like onSelectAccept and
        // drops the queued message. Any other clicked view only drops the message and closes the
        // activity.
        if (view.getId() == R.id.btnNoMasHoy) {
            onSelectCancel();
        }
        else
        {
            if (view.getId() == R.id.txtMessage)
            {
                startActivity(new Intent(getApplicationContext(), MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(MainActivity.START_FRAGMENT, MainActivity.WEB_FRAGMENT_PATH)
                        .putExtra(STATION_ID, getIntent().getStringExtra(STATION_ID))
                        .putExtra(DEST_ID, getIntent().getStringExtra(DEST_ID))
                        .putExtra(MainActivity.FROM_ACTIVITY, "NotificationActivity")
                        .putExtra(SUBSCRIPTION_TYPE, getIntent().getStringExtra(SUBSCRIPTION_TYPE))
                );
                QueueNotification.getInstance().removeFirstNotif();

                finish();
            } else {
                QueueNotification.getInstance().removeFirstNotif();
                finish();
            }

        }
    }

    /**
     * Pushes a FragmentWebview into content_frame using Constants.FRAGMENTS[5] as both back stack
     * name and tag, which lets getCurrentFragment in ActivityBase find it.
     */
    protected FragmentWebview initWebViewFragment(String path, FragmentWebview.CONTENT_ID id) {
        FragmentWebview fragment = FragmentWebview.newInstance(path, id);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setFragmentTransaction(fragmentTransaction);
        fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
        fragmentTransaction.addToBackStack(Constants.FRAGMENTS[5]);
        fragmentTransaction.replace(R.id.content_frame, fragment, Constants.FRAGMENTS[5]);
        fragmentTransaction.commit();
        return fragment;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Raw Y grows downward, so this is a downward swipe, which closes with a slide-down
        // animation; every fling is reported as consumed.
        if (e1.getRawY() < e2.getRawY())
        {
            finish();
            overridePendingTransition(0, R.anim.anim_slide_down_to_bottom);
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
       // A touch outside the window closes the activity without dropping the queued message.
       if ((MotionEvent.ACTION_OUTSIDE == e.getAction()))
       {
           finish();
           return true;
       }

        // Any touch-up drops the queued message and finishes the activity, and the event still
        // reaches the gesture detector afterwards.
        if (MotionEvent.ACTION_UP == e.getAction())
        {
                QueueNotification.getInstance().removeFirstNotif();
                finish();
        }


        return gestureDetector != null ? gestureDetector.onTouchEvent(e) : super.onTouchEvent(e);

    }

    /**
     * This and the gesture callbacks below do nothing; those returning a value report the event as
     * not consumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private class MuteAsyncTask extends AsyncTask<NotificationModel, Boolean, Integer> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(NotificationModel... modelo) {
            // execute is called with the model plus two nulls, so the length is 3 and modelo[0] is
            // the model. An empty call yields null, which onResposeCodeReceived treats as a
            // failure.
            if (modelo.length == 0) {
                return null;
            }
            return modelo[0].muteInServer(NotificationActivity.this);
        }

        @Override
        protected void onPostExecute(Integer response) {
            // Runs on the main thread, where the result dialogs can be shown.
            onResposeCodeReceived(response);
        }
    }
}
