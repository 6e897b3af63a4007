/*
 * Edits one NotificationModel for an alert about trains between two stations; the form shows it
 * and every change goes straight into it. Station picks come back through setStation, while the
 * time, window and days dialogs call setTime, setDuringTime and setDays. For an edit,
 * setInitialNotification has to run before the user changes anything, since id_old is built from
 * the model's values at that moment; model, id and mode survive recreation through the saved
 * state. Confirming rewrites a disabled alert locally, skips one already stored, or sends it with
 * ServerAsyncTask and stores it on a 200.
 */
package com.melladex.elcanomovil.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.fragments.dialogs.DaysDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.RemoveNotificationDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.SuccessRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.TimeDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.TimeDuringDialogFragment;
import com.melladex.elcanomovil.interfaces.DaysDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.TimeDialogFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.BinaryDays;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.PreferenceManager;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Editor of an alert for the trains between two stations (origin and destination, a centre time
 * with its window, days and repeat, train type).
 */
public class FragmentAlertEdition extends FragmentAlertBase
        implements TimeDialogFragmentInterface, DaysDialogFragmentInterface {

    /**
     * Two-digit hour and minute, so 7 and 5 show as 07:05.
     */
    private static final String TIME_FORMAT = "%02d:%02d";
    /**
     * Window length, in minutes, given to a new alert.
     */
    private static final int DEFAULT_WINDOW = 30;
    private static final int HOUR_MINUTES = 60;
    /**
     * 1440, used in setDuringTime to wrap window ends across midnight.
     */
    private static final int DAY_MINUTES = 24 * 60;

    private NotificationModel mNotification;
    private AppDataBaseSQLiteHelper mNotificationDBHelper;
    /**
     * Server id of the alert as it was when handed in; built in setInitialNotification and sent by
     * modifyInServer.
     */
    private String id_old;
    //True: editar, False: crear
    private boolean mModify = false;

    private Button stationButton;
    private Button destButton;
    private Button confirmButton;
    private TextView timeText;
    private TextView windowText;
    private TextView timeResult;
    private Switch repeatSwitch;
    private LinearLayout daysToNotify;
    /**
     * Kept so that onDestroy can cancel a request still running.
     */
    private ServerAsyncTask serverAsyncTask;

    /**
     * The station list replaces this fragment and hands the station back through setStation with
     * the request code given here (0 origin, 1 destination).
     */
    private void openStationsList(int requestCode) {
        FragmentStationsList stationsListFragment = new FragmentStationsList();
        PreferenceManager.setPreviousStationsList(false, getActivity());
        PreferenceManager.setDrawerToBeShown(false, getActivity());
        stationsListFragment.setTargetFragment(this, requestCode);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
                R.anim.animation_enter_back, R.anim.animation_leave_back);
        // On the back stack, so back returns to this editor; its view is then rebuilt and
        // onActivityCreated shows the newly chosen station names from the model.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.content_frame, stationsListFragment, Constants.FRAGMENTS[2]);
        fragmentTransaction.commit();
    }

    private View.OnClickListener onClickListenerCreate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is saved or sent when the connection check fails.
            if (!checkAndshowInternetConnectionError(true))
                return;
            if (!repeatSwitch.isChecked()) {
                // With repeat off, the days are replaced by a fixed byte before saving, whatever
                // the days dialog left in them.
                mNotification.setDays((byte) 0x80);
            }
            // A disabled alert being edited is only replaced in the local database.
            if (mModify && mNotification.getEnabled() == 0) {
                // Removed by ID and added again, so the local row takes the edits without any
                // server call.
                mNotificationDBHelper.removeNotificationById(mNotification.getID());
                mNotificationDBHelper.addNotification(mNotification);
                new SuccessRequestDialogFragment(getString(R.string.alert_list_title),
                        getString(R.string.alert_success_mod_disabled_dialog_message), FragmentAlertEdition.this).show(getFragmentManager(), null);
            } else if (mNotificationDBHelper.isPrevStored(mNotification)) {
                // An alert the database already holds is reported as done with no server call and
                // no new row; the wording depends on whether this is an edit.
                String dialogMessage = (mModify) ? getString(R.string.alert_success_mod_dialog_message) : getString(R.string.alert_success_dialog_message);
                new SuccessRequestDialogFragment(getString(R.string.alert_list_title),
                        dialogMessage, FragmentAlertEdition.this).show(getFragmentManager(), null);
            } else {
                // A new task for each click, since an AsyncTask can be executed only once.
                serverAsyncTask = new ServerAsyncTask();
                serverAsyncTask.execute();
            }
        }
    };

    /**
     * A model with no train type is a new alert: it starts local trains, working days and the
     * current time as centre, with the default window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved model, old id and mode replace whatever the fields held.
        if (savedInstanceState != null) {
            mNotification = (NotificationModel) savedInstanceState.getSerializable("mNotification");
            id_old = savedInstanceState.getString("id_old");
            mModify = savedInstanceState.getBoolean("mModify");
        }
        // Neither handed in nor restored: start from an empty model.
        if (mNotification == null) {
            mNotification = new NotificationModel();
        }
        // Example: opened at 14:37, a new alert gets centre 14:37 and a 30-minute window, which
        // setDuringTime turns into 14:22 to 14:52.
        if (mNotification.isTrainEmpty()) {
            mNotification.setmSuscriptionType(NotificationModel.NOTIFICATION_CONST_LOCAL_TRAIN);
            mNotification.setDays(BinaryDays.newByteWorkingDays());
            Calendar now = Calendar.getInstance();
            mNotification.setHour(now.get(Calendar.HOUR_OF_DAY));
            mNotification.setMinute(now.get(Calendar.MINUTE));
            mNotification.setmTo_minutes_gap(DEFAULT_WINDOW);
        }
        mFragmentTitle = getResources().getString(R.string.edit_not_path_title);
        // Only an edit gets an options menu; its delete item is handled in onOptionsItemSelected.
        if (mModify) {
            mFragmentMenuId = R.menu.alert_edit_modify;
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole model is kept, unsaved form changes included.
        outState.putSerializable("mNotification", mNotification);
        outState.putString("id_old", id_old);
        outState.putBoolean("mModify", mModify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        actionBarUpdate(false);
        ((MainActivity) getActivity())
                .setDrawerItemChecked(MainActivity.MainMenuOptions.SUSCRIPTIONS);
        return inflater.inflate(R.layout.b_fragment_alert_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, so the click handlers and onDeleteDone can use it only once the activity
        // exists.
        mNotificationDBHelper = new AppDataBaseSQLiteHelper(getActivity());
        View view = getView();

        stationButton = (Button) view.findViewById(R.id.fragment_edit_notification_station_button);
        stationButton.setOnClickListener(v -> openStationsList(0));
        // Without a chosen station, each button keeps its layout text.
        if (mNotification.getStationName() != null) stationButton.setText(mNotification.getStationName());
        destButton = (Button) view.findViewById(R.id.fragment_edit_notification_dest_button);
        destButton.setOnClickListener(v -> openStationsList(1));
        if (mNotification.getDestName() != null) destButton.setText(mNotification.getDestName());

        RadioButton localTrain = (RadioButton) view.findViewById(R.id.fragment_edit_notification_local_train);
        RadioButton longDistance = (RadioButton) view.findViewById(R.id.fragment_edit_notification_long_distance);
        // Any type other than the long-distance constant, null included, shows as local; calling
        // equals on the constant avoids a null check.
        localTrain.setChecked(!NotificationModel.NOTIFICATION_CONST_LONG_DISTANCE_TRAIN.equals(mNotification.getmSuscriptionType()));
        longDistance.setChecked(!localTrain.isChecked());
        // The type follows the local button alone: checked means local, unchecked means long
        // distance.
        localTrain.setOnCheckedChangeListener((button, checked) -> mNotification.setmSuscriptionType(checked
                ? NotificationModel.NOTIFICATION_CONST_LOCAL_TRAIN : NotificationModel.NOTIFICATION_CONST_LONG_DISTANCE_TRAIN));

        timeText = (TextView) view.findViewById(R.id.time_selector);
        timeText.setOnClickListener(v -> new TimeDialogFragment(mNotification.getHour(), mNotification.getMinute(),
                FragmentAlertEdition.this).show(getFragmentManager(), Constants.FRAGMENTS[7]));
        windowText = (TextView) view.findViewById(R.id.from_selector);
        windowText.setOnClickListener(v -> new TimeDuringDialogFragment(mNotification.getmTo_minutes_gap(),
                FragmentAlertEdition.this).show(getFragmentManager(), Constants.FRAGMENTS[7]));
        timeResult = (TextView) view.findViewById(R.id.edit_not_time_result_text_view2);
        // Must come after timeText, windowText and timeResult are found, since it writes to all
        // three; it also recomputes the window ends from the model.
        setDuringTime(mNotification.getmTo_minutes_gap());

        initiateRepeatedImages();
        daysToNotify = (LinearLayout) view.findViewById(R.id.notification_list_item_days);
        daysToNotify.setOnClickListener(v -> new DaysDialogFragment(Arrays.asList(getResources().getStringArray(R.array.week_days)),
                mNotification.getDays(), FragmentAlertEdition.this).show(getFragmentManager(), Constants.FRAGMENTS[7]));
        repeatSwitch = (Switch) view.findViewById(R.id.repeat_switch);
        // An alert with no days starts with repeat off.
        repeatSwitch.setChecked(!BinaryDays.formDaysString(mNotification.getDays()).equals(""));
        // The days row is shown only while repeat is on.
        daysToNotify.setVisibility(repeatSwitch.isChecked() ? View.VISIBLE : View.GONE);
        setRepeatedImages(mNotification.getDays());
        // Turning repeat on selects today's weekday only. Turning it off clears every day.
        repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mNotification.setDays(BinaryDays.formDaysByte(checked ? BinaryDays.getCurrentWeekDayAsString() : ""));
                setRepeatedImages(mNotification.getDays());
                daysToNotify.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });

        confirmButton = (Button) view.findViewById(R.id.fragment_edit_notification_search_button);
        confirmButton.setOnClickListener(onClickListenerCreate);
        // Both ends must be set; the check runs each time the view is built, which includes the
        // return from the station list.
        confirmButton.setEnabled(mNotification.getStationID() != null && mNotification.getDestID() != null);
        if (mModify) {
            confirmButton.setText(getString(R.string.edit_not_modify));
        }
    }

    /**
     * Sets the notification that will allow modifications.
     *
     * @param notification the alert to show
     * @param edition      true to edit a stored alert, false for a new one
     */
    public void setInitialNotification(NotificationModel notification, boolean edition, Context ctx) {
        // Holds the caller's object itself, so form changes go into it directly.
        mNotification = notification;
        // The server knows the stored alert by the id it had before this edit.
        id_old = String.format(NotificationModel.SUBSCRIPTION_ID, PreferenceManager.getDeviceId(ctx),
                NotificationModel.PLATFORM, mNotification.getStationID(), mNotification.getDestID(),
                mNotification.getFromTimeString(), mNotification.getToTimeString(),
                mNotification.getmSuscriptionType(), BinaryDays.formDaysString(mNotification.getDays()));
        // edition decides both the menu in onCreate and whether confirming modifies or registers
        // the alert.
        mModify = edition;
    }

    /**
     * @param slot    0 for the origin, 1 for the destination
     * @param station the chosen station
     */
    @Override
    public void setStation(int slot, Station station) {
        // A null station leaves the model unchanged, and so does a slot other than 0 or 1.
        if (station == null) {
            return;
        }
        // Covers a call that arrives before onCreate has made a model.
        if (mNotification == null)
            mNotification = new NotificationModel();
        if (slot == 0) {
            mNotification.setStationID(station.getStationID());
            mNotification.setStationName(station.getLongName());
            mNotification.setmStationShortName(station.getmShortName());
        } else if (slot == 1) {
            mNotification.setDestID(station.getStationID());
            mNotification.setDestName(station.getLongName());
            mNotification.setmDestShortName(station.getmShortName());
        }
    }

    /**
     * A new centre time keeps the window and moves it around the new time.
     */
    @Override
    public void setTime(int hour, int minute) {
        mNotification.setHour(hour);
        mNotification.setMinute(minute);
        // Reapplying the stored window moves both of its ends with the centre.
        setDuringTime(mNotification.getmTo_minutes_gap());
    }

    /**
     * The window (in minutes) is placed around the centre time: half before it, half after it.
     */
    @Override
    public void setDuringTime(int time) {
        mNotification.setmTo_minutes_gap(time);
        // Example: centre 00:10 with a 30-minute window gives from = (10 - 15 + 1440) % 1440 =
        // 1435, that is 23:55, and to = (1435 + 30) % 1440 = 25, that is 00:25. Adding DAY_MINUTES
        // lets a start before midnight wrap to the previous evening, because Java's % keeps a
        // negative sign. With an odd window the extra minute falls after the centre: 45 gives 22
        // minutes before and 23 after.
        int from = (mNotification.getHour() * HOUR_MINUTES + mNotification.getMinute() - time / 2 + DAY_MINUTES) % DAY_MINUTES;
        int to = (from + time) % DAY_MINUTES;
        mNotification.setTimes(from / HOUR_MINUTES, from % HOUR_MINUTES, to / HOUR_MINUTES, to % HOUR_MINUTES);
        timeText.setText(String.format(TIME_FORMAT, mNotification.getHour(), mNotification.getMinute()));
        // The window string takes the minutes as its argument.
        windowText.setText(getString(R.string.edit_not_path_window, time));
        timeResult.setText(String.format(getString(R.string.edit_not_time_result_secondline),
                mNotification.getFromTimeString(), mNotification.getToTimeString()));
    }

    /**
     * The repeat flag follows the switch, so picking days does not change it.
     */
    @Override
    public void setDays(byte daysByte) {
        mNotification.setDays(BinaryDays.setRepeat(daysByte, repeatSwitch.isChecked()));
        // Redrawn from the stored value, which carries the switch's repeat setting, not from the
        // dialog's byte.
        setRepeatedImages(mNotification.getDays());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_alert_delete) {
            // The delete item opens a confirmation dialog; every other item goes to the base
            // class.
            new RemoveNotificationDialogFragment(getString(R.string.edit_not_delete), getString(R.string.edit_not_delete_msg), this).show(getFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new alert is registered and an edited one modified under its old id; only a 200 stores
     * (or replaces) the local row, enabled.
     */
    private class ServerAsyncTask extends AsyncTask<Void, Void, Integer> {
        private LoadingDialogFragment mDialog;

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the request starts, and dismissed first thing in
            // onPostExecute.
            mDialog = new LoadingDialogFragment(null, getString(R.string.loading), null, false);
            mDialog.show(getFragmentManager(), null);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the main thread; an edit sends id_old so that the server can find the alert
            // as it was before.
            return mModify ? mNotification.modifyInServer(getActivity(), id_old)
                    : mNotification.registerInServer(getActivity());
        }

        @Override
        protected void onPostExecute(Integer code) {
            mDialog.dismiss();
            // A null code, or any code other than 200, ends in the failure dialog with nothing
            // stored.
            if (code != null && code == 200) {
                // Marked enabled before it is written, so the stored row is enabled.
                mNotification.setEnabled(1);
                mNotificationDBHelper.addNotification(mNotification);
                String dialogMessage = (mModify) ? getString(R.string.alert_success_mod_dialog_message) : getString(R.string.alert_success_dialog_message);
                new SuccessRequestDialogFragment(getString(R.string.alert_list_title),
                        dialogMessage, FragmentAlertEdition.this).show(getFragmentManager(), null);
            } else {
                new FailRequestDialogFragment(getString(R.string.fail_dialog_title),
                        getString(R.string.fail_dialog_message), FragmentAlertEdition.this).show(getFragmentManager(), null);
            }
        }
    }

    @Override
    public void onSelectSuccessAccept() {
        // Accepting the success dialog leaves the editor through the activity's back handling.
        getActivity().onBackPressed();
    }

    /** A request still running for this editor is cancelled, so its reply never reaches it. */
    @Override
    public void onDestroy() {
        // cancel(false) lets a running request finish, but AsyncTask then skips onPostExecute.
        // mUnregisterAsyncTask comes from the base class and is stopped the same way.
        if (serverAsyncTask != null) serverAsyncTask.cancel(false);
        if (mUnregisterAsyncTask != null) mUnregisterAsyncTask.cancel(false);
        super.onDestroy();
    }

    @Override
    protected NotificationModel onDeleteAccept() {
        // Hands the edited model to the base class as the alert to delete.
        return mNotification;
    }

    /**
     * Only the local row is removed here, by the notification's ID.
     */
    @Override
    protected void onDeleteDone() {
        mNotificationDBHelper.removeNotificationById(mNotification.getID());
    }
}
