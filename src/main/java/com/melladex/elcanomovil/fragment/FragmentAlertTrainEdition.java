/*
 * Runs the screen for creating or editing a train alert, with every handler reading and writing
 * one shared NotificationModel, mNotification. The user picks a station in a separate list screen,
 * a "minutes before" gap in a time dialog, and repeat days through a switch and a days dialog;
 * each choice recomputes the alert's from/to times and refreshes the views. mNotification, id_old
 * and mModify are written to the saved state and read back in onCreate, and
 * setInitialNotification, setTrain or setStation may fill them before the views exist. Confirming
 * either updates only the local database or runs a background register or modify request, whose
 * reply is handled in onResposeCodeReceived, which stores the alert locally only when the request
 * produced a reply. The delete menu item and the loading and result dialogs call back into this
 * fragment through the base class and the two dialog interfaces.
 */
package com.melladex.elcanomovil.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.adapters.NotificationListAdapter;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.fragments.dialogs.DaysDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.RemoveNotificationDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.SuccessRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.TimeDuringDialogFragment;
import com.melladex.elcanomovil.interfaces.DaysDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.TimeDialogFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.models.Train;
import com.melladex.elcanomovil.utils.BinaryDays;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragmento que muestra los distintos campos que se pueden rellenar para generar
 * una nueva alerta.
 */
@SuppressLint("ValidFragment")
public class FragmentAlertTrainEdition extends FragmentAlertBase
        implements TimeDialogFragmentInterface, DaysDialogFragmentInterface {
    /**
     * Origins for the slider tick indices computed in addTimeToRange: the left index counts down
     * from 6, one tick for every 5 minutes before the centre time.
     */
    public static final int TIME_MAX_LEFT_RANGE = 6;
    public static final int TIME_MAX_RIGHT_RANGE = 13;
    /**
     * The right index starts at 10 and counts up one tick for every 5 minutes after the centre
     * time.
     */
    public static final int TIME_GAP_RIGHT_RANGE = 10;
    public static final int TIME_MAX_RANGE = 30;
    public static final int TIME_DEFAULT_LEFT = 0;
    public static final int TIME_DEFAULT_RIGHT = 13;
    /**
     * Minutes per tick; integer division drops the remainder, so a 12-minute gap counts as 2
     * ticks.
     */
    private static final int REL_TICK_FROM_MINUTE = 5;
    /**
     * Zero-pads both fields, so hour 7 and minute 5 print as "07:05".
     */
    private static final String TIME_FORMAT = "%02d:%02d";
    /**
     * DAY_HOURS and HOUR_MINUTES are the moduli that addRangeToTime uses to wrap minutes into the
     * neighbouring hour and hours across midnight.
     */
    private static final int DAY_HOURS = 24;
    private static final int HOUR_MINUTES = 60;


    /**
     * Shows the train id; its key listener is removed in onActivityCreated, so it cannot be typed
     * into and is filled from the model in configureHourAndBar.
     */
    private TextView trainText;
    private Button confirmButton;
    /**
     * A button labelled with the chosen station's long name that opens the station list.
     */
    private Button destListText;
    private NotificationModel mNotification;
    private TextView timeResult;
    private LinearLayout daysToNotify;
    private TextView fromText;
    /**
     * Key of the alert as it was before editing, built in setInitialNotification and sent with the
     * modify request; it is kept in the saved state so a recreated screen still modifies the same
     * server entry.
     */
    private String id_old;
    /**
     * mLeftIndex and mRightIndex hold tick positions derived from the stored times, set by
     * configureHourAndBar and addTimeToRange.
     */
    private int mLeftIndex;
    private int mRightIndex;
    Switch repeatSwitch;
    /**
     * Mirrors the repeat switch; setDays uses it to set or clear the repeat flag on whatever byte
     * the days dialog returns.
     */
    private boolean repeatCheck = true;
    /**
     * Created in onActivityCreated, so confirming, deleting and the reply handling all depend on
     * the views having been built first.
     */
    private AppDataBaseSQLiteHelper mNotificationDBHelper;


    //True: editar, False: crear
    private boolean mModify = false;
    NotificationListAdapter mNotificationListAdapter;
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (trainText.getText().length() > 0 && mNotification.getStationName() != null) confirmButton.setEnabled(true);
            else confirmButton.setEnabled(false);
            if (mNotification!= null) mNotification.setmSuscriptionType(Train.formatTrainId(trainText.getText().toString()));
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Swaps this editor for the station list in the content frame.
     */
    private View.OnClickListener onClickListenerDestList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentStationsList stationsListFragment = new FragmentStationsList();
            PreferenceManager.setPreviousStationsList(false, getActivity());
            PreferenceManager.setDrawerToBeShown(false, getActivity());
            // This editor becomes the list's target fragment with request code 1, the same value
            // as the only slot setStation acts on.
            stationsListFragment.setTargetFragment(FragmentAlertTrainEdition.this, 1);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.animation_enter,
                    R.anim.animation_leave,
                    R.anim.animation_enter_back,
                    R.anim.animation_leave_back);
            // Adding to the back stack lets Back return to this editor, with mNotification still
            // held by this instance.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content_frame, stationsListFragment, Constants.FRAGMENTS[2]);
            fragmentTransaction.commit();
        }
    };
    RegisterAsyncTask registerAsyncTask;
    ModifyAsyncTask modifyAsyncTask;
    /**
     * Confirms the alert, choosing between a local-only update, an immediate success message and a
     * server request.
     */
    private View.OnClickListener onClickListenerCreate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops here when the base-class connectivity check returns false, so nothing is saved
            // or sent without a connection.
            if (!checkAndshowInternetConnectionError(true))
                return;
            // With repeat off, the days byte is overwritten with the fixed value 0x80 instead of
            // the one chosen in the days dialog.
            if (!repeatSwitch.isChecked()) {
                mNotification.setDays((byte) 0x80);
            }
            // A train alert carries no destination, and its from time is zeroed; this runs before
            // every branch below, so the local copy and any request both carry these empty values.
            mNotification.setmDestShortName("");
            mNotification.setDestName("");
            mNotification.setDestID("");
            mNotification.setFrom_hour(0);
            mNotification.setFrom_minute(0);

            // Editing a disabled alert only rewrites the local row and never calls the server; a
            // model that isPrevStored reports as already stored only shows the success dialog;
            // everything else goes to the server.
            if (mModify && mNotification.getEnabled() == 0) {
                        // The row is replaced by deleting it by id and then adding the edited
                        // model.
                        mNotificationDBHelper.removeNotificationById(mNotification.getID());
                        mNotificationDBHelper.addNotification(mNotification);
                        String dialogMessage = getString(R.string.alert_success_mod_disabled_dialog_message);
                        new SuccessRequestDialogFragment(getString(R.string.alert_list_title),
                                dialogMessage, FragmentAlertTrainEdition.this).show(getFragmentManager(), null);

            } else if (mNotificationDBHelper.isPrevStored(mNotification)) {
                String dialogMessage = (mModify) ? getString(R.string.alert_success_mod_dialog_message) : getString(R.string.alert_success_dialog_message);
                new SuccessRequestDialogFragment(getString(R.string.alert_list_title),
                        dialogMessage, FragmentAlertTrainEdition.this).show(getFragmentManager(), null);
            } else if(!mModify){
                // A fresh task is built on each click because an AsyncTask instance can execute
                // only once; the field keeps it so onDestroy can cancel it.
                registerAsyncTask = new RegisterAsyncTask();
                registerAsyncTask.execute(null, null, null);
            }else{
                modifyAsyncTask = new ModifyAsyncTask();
                modifyAsyncTask.execute(null, null, null);

            }
        }


    };
    /**
     * Opens the duration dialog seeded with the current gap and passes this fragment as its
     * callback, which receives the answer through setDuringTime or setTime.
     */
    private View.OnClickListener onClickListenerFromTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimeDuringDialogFragment timeDuringDialogFragment = new TimeDuringDialogFragment(mNotification.getmTo_minutes_gap(), FragmentAlertTrainEdition.this);
            timeDuringDialogFragment.show(getFragmentManager(), Constants.FRAGMENTS[7]);
        }
    };
    /**
     * Opens the days dialog with the localized week-day names and the current days byte; the
     * chosen byte comes back through setDays.
     */
    private View.OnClickListener onClickListenerDays = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DaysDialogFragment daysDialogFragment = new DaysDialogFragment(Arrays.asList(getResources().getStringArray(R.array.week_days)), mNotification.getDays(), FragmentAlertTrainEdition.this);
            daysDialogFragment.show(getFragmentManager(), Constants.FRAGMENTS[7]);
        }
    };
    private CompoundButton.OnCheckedChangeListener onCheckedChangedListenerRepeat = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            mNotification.setDays(BinaryDays.setRepeat(mNotification.getDays(), checked));
            setRepeatedImages(mNotification.getDays());
            repeatCheck = checked;
            if (!checked) {
                daysToNotify.setVisibility(View.GONE);
                daysToNotify.setEnabled(false);
                return;
            } else {
                daysToNotify.setVisibility(View.VISIBLE);
                daysToNotify.setEnabled(true);
            }
        }
    };


    /**
     * Restores the three fields saved by onSaveInstanceState under the same keys, and creates an
     * empty model only if none was restored or injected earlier, so mNotification is never null
     * after this point. The delete menu appears only when mModify is already true here, so
     * setInitialNotification must run before the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mNotification = (NotificationModel) savedInstanceState.getSerializable("mNotification");
            id_old = savedInstanceState.getString("id_old");
            mModify = savedInstanceState.getBoolean("mModify");
        }
        if (mNotification == null) {
            mNotification = new NotificationModel();
            Debugger.logDebug("mNotification created");
        }
        mFragmentTitle = getResources().getString(R.string.edit_not_train_title);
        if (mModify) {
            mFragmentMenuId = R.menu.alert_edit_modify;
            setHasOptionsMenu(true);
        }
    }

    /**
     * The keys must match the ones read in onCreate; the model travels as a Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mNotification", mNotification);
        outState.putString("id_old", id_old);
        outState.putBoolean("mModify", mModify);
    }

    /**
     * Marks the subscriptions item in the drawer before inflating the train alert layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        actionBarUpdate(false);
        ((MainActivity) getActivity())
                .setDrawerItemChecked(MainActivity.MainMenuOptions.SUSCRIPTIONS);
        return inflater.inflate(R.layout.b_fragment_alert_train_edit, container,
                false);
    }

    /**
     * Looks up the views, wires the listeners and fills the form from mNotification.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNotificationDBHelper = new AppDataBaseSQLiteHelper(getActivity());

        trainText = (TextView) getView().findViewById(
                R.id.fragment_edit_notification_train_button);
        trainText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // A null key listener makes the train field unable to take typed input.
        trainText.setKeyListener(null);
        destListText = (Button) getView().findViewById(
                R.id.fragment_edit_notification_crossing_station_button);
        destListText.setOnClickListener(onClickListenerDestList);
        destListText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        confirmButton = (Button) getView().findViewById(
                R.id.fragment_edit_notification_search_button);
        confirmButton.setOnClickListener(onClickListenerCreate);
        // The confirm button starts disabled; configureHourAndBar enables it only once a station
        // is known.
        confirmButton.setEnabled(false);
        if (mModify) {
            confirmButton.setText(getActivity().getResources().getString(R.string.edit_not_modify));
        }
        timeResult = (TextView) getView().findViewById(
                R.id.edit_not_time_result_text_view2);
        daysToNotify = (LinearLayout) getView().findViewById(
                R.id.notification_list_item_days);
        daysToNotify.setOnClickListener(onClickListenerDays);
        fromText = (TextView) getView().findViewById(
                R.id.from_selector);
        fromText.setOnClickListener(onClickListenerFromTime);
        repeatSwitch = (Switch) getView().findViewById(
                R.id.repeat_switch);
        // Turning repeat on seeds the days with today's weekday only; turning it off stores the
        // byte formed from an empty day string. The listener is attached before the setChecked
        // calls further down, so those calls run it whenever they change the switch state.
        repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    daysToNotify.setVisibility(View.VISIBLE);
                    mNotification.setDays(BinaryDays.formDaysByte(BinaryDays.getCurrentWeekDayAsString()));
                    setRepeatedImages(mNotification.getDays());
                    repeatCheck = checked;
                    daysToNotify.setEnabled(true);
                } else {
                    mNotification.setDays(BinaryDays.formDaysByte(""));
                    setRepeatedImages(mNotification.getDays());
                    daysToNotify.setVisibility(View.GONE);
                    daysToNotify.setEnabled(false);
                    return;
                }

            }
        });


        ((TextView) getView().findViewById(
                R.id.fragment_edit_notification_train_type)).setText(mNotification.getTrainType());
        // Builds the day images before configureHourAndBar and the switch setup update them.
        initiateRepeatedImages();
        // A re-created screen (after a rotation, for example) refills its views from the restored
        // train alert; only a new alert with no train yet keeps its restored times untouched.
        if (savedInstanceState == null || !mNotification.isTrainEmpty()) {
            configureHourAndBar();
        }
        // A gap of 0 is treated as unset and replaced by 30 minutes; either way setDuringTime
        // recomputes the from/to times around the centre time, for example 10:50 with 30 minutes
        // gives 10:50 to 11:20.
        if (mNotification.getmTo_minutes_gap() == 0) {
            setDuringTime(30);
        } else setDuringTime(mNotification.getmTo_minutes_gap());
        // An edited alert with no days starts with repeat off; an edited alert that has days keeps
        // the switch as the layout set it.
        if (mModify && BinaryDays.formDaysString(mNotification.getDays()).equals("")) {
            daysToNotify.setVisibility(View.GONE);
            repeatSwitch.setChecked(false);
        } else if (!mModify){
            // A new alert always starts with repeat off and its days cleared, which overrides the
            // working-days default set by setTrain or configureHourAndBar.
            repeatSwitch.setChecked(false);
            mNotification.setDays(BinaryDays.formDaysByte(""));
            setRepeatedImages(mNotification.getDays());
            daysToNotify.setVisibility(View.GONE);
            daysToNotify.setEnabled(false);
        }

    }

    /**
     * Closing goes through the activity's back handling, which pops this editor off the back
     * stack.
     */
    private void close() {
        // Cerramos el fragment
        getActivity().onBackPressed();
    }

    /**
     * With a train already set, shows the station, enables confirm only when a station name
     * exists, and either applies zero gaps when every stored time is zero or derives tick indices
     * from the stored times. Without a train, it uses working days, takes the current time as the
     * centre and applies zero gaps. In both cases it then refreshes the day images and the from/to
     * text.
     */
    public void configureHourAndBar() {
        if (!mNotification.isTrainEmpty()) {
            if (mNotification.getStationName() != null) {
                destListText.setText(mNotification.getStationName());
                destListText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                confirmButton.setEnabled(false);
            }
            if (trainText.getText() != null && mNotification.getStationName() != null) {
                confirmButton.setEnabled(true);
            } else confirmButton.setEnabled(false);
            // The train text is filled only while empty, so it never replaces text already shown.
            if(mNotification.getmSuscriptionType() != null  && trainText.getText().toString().equals(""))trainText.setText(mNotification.getmSuscriptionType());

            if (mNotification.getTo_minute() == 0 && mNotification.getTo_hour() == 0
                    && mNotification.getFrom_minute() == 0 && mNotification.getFrom_minute() == 0) {
                // Both gaps are 0, so from and to equal the centre time, for example 08:15 to
                // 08:15.
                addRangeToTime(TIME_DEFAULT_LEFT, TIME_DEFAULT_LEFT);
                mLeftIndex = TIME_DEFAULT_LEFT;
                mRightIndex = TIME_DEFAULT_RIGHT;
            } else {
                addTimeToRange();
            }
        } else {
            mNotification.setDays(BinaryDays.newByteWorkingDays());
            Calendar now = Calendar.getInstance();
            // The current hour and minute become the centre time that the gaps are measured from.
            mNotification.setHour(now.get(Calendar.HOUR_OF_DAY));
            mNotification.setMinute(now.get(Calendar.MINUTE));
            addRangeToTime(TIME_DEFAULT_LEFT, TIME_DEFAULT_LEFT);
            mLeftIndex = TIME_DEFAULT_LEFT;
            mRightIndex = TIME_DEFAULT_RIGHT;
        }
        setRepeatedImages(mNotification.getDays());
        timeResult.setText(formTimeResultString(mNotification.getFrom_hour(),
                mNotification.getFrom_minute(), mNotification.getTo_hour(),
                mNotification.getTo_minute()));


    }

    /**
     * The delete item opens a confirmation dialog and returns true to consume the event; any other
     * item falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        if (id == R.id.action_alert_delete) {
            new RemoveNotificationDialogFragment(getActivity().getString(R.string.edit_not_delete), getActivity().getString(R.string.edit_not_delete_msg), this).show(getFragmentManager(), null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Receives the response codes from WS and show a message accordingly
     *
     * @param responseCode The result code from the WS response
     */
    private void onResposeCodeReceived(final String responseCode) {

        // No response (null), which a failed request or read returns, and these two exact strings
        // count as error codes. Every other reply goes to the JSON branch.
        if (responseCode == null || responseCode.equals("failure_code")) {
            // No response or the generic failure code shows the generic failure dialog and stores
            // nothing.
            new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message), FragmentAlertTrainEdition.this).show(getFragmentManager(), null);
        } else if (responseCode.equals("not_exist_code")) {
            // This code shows a message saying the train does not exist, and nothing is stored.
            new FailRequestDialogFragment(getString(R.string.fail_dialog_title), getString(R.string.fail_dialog_message_train_not_exist), FragmentAlertTrainEdition.this).show(getFragmentManager(), null);
        } else {
            // Any other reply is read as JSON for the planned time and train type. If parsing
            // fails, the error is only logged and the alert is still stored and reported as a
            // success.
            try {
                JSONObject json_notification = new JSONObject(responseCode);
                mNotification.setPlannedTime(json_notification.getString("plannedTime"));
                mNotification.setTrainType(json_notification.getString("train_type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //añadimos el registro en BD local sólo si éxito en el servidor
            mNotification.setTo_minute(mNotification.getmTo_minutes_gap());
            // Marks the alert enabled before it is added to the local database.
            mNotification.setEnabled(1);
            mNotificationDBHelper.addNotification(mNotification);
            String dialogMessage = (mModify) ? getString(R.string.alert_success_mod_dialog_message) : getString(R.string.alert_success_dialog_message);
            new SuccessRequestDialogFragment(getString(R.string.alert_list_title),
                dialogMessage, FragmentAlertTrainEdition.this).show(getFragmentManager(), null);
        }
    }

    /**
     * Takes a new centre time, resets the from gap to 0 and keeps the to gap. For example, 23:50
     * with a 30-minute gap gives a to minute of 80, which wraps to 20 with the hour 24 wrapping to
     * 0, so the text reads 23:50 to 00:20.
     */
    @Override
    public void setTime(int hour, int minute) {
        mNotification.setHour(hour);
        mNotification.setMinute(minute);
        mNotification.setmFrom_minutes_gap(0);
        addRangeToTime(0, mNotification.getmTo_minutes_gap());
        timeResult.setText(formTimeResultString(mNotification.getFrom_hour(),
                mNotification.getFrom_minute(), mNotification.getTo_hour(),
                mNotification.getTo_minute()));
    }

    /**
     * Stores a new "minutes before" gap and recomputes the window around the unchanged centre
     * time.
     */
    @Override
    public void setDuringTime(int time) {
        fromText.setText(time + " " + getString(R.string.edit_not_traing_minutes_before));
        mNotification.setmFrom_minutes_gap(0);
        mNotification.setmTo_minutes_gap(time);
        addRangeToTime(0, mNotification.getmTo_minutes_gap());
        timeResult.setText(formTimeResultString(mNotification.getFrom_hour(),
                mNotification.getFrom_minute(), mNotification.getTo_hour(),
                mNotification.getTo_minute()));
    }

    public static void setRangeBarEnabled() {
    }

    /**
     * A null station is ignored. Only slot 1 updates the station fields, and any other value
     * leaves the notification unchanged.
     */
    @Override
    public void setStation(int slot, Station station) {
        // setStation may run before onCreate, so it creates the model itself when none exists.
        if (station == null) {
            return;
        }
        if (mNotification == null)
            mNotification = new NotificationModel();
        if (slot == 1) {
            mNotification.setStationID(station.getStationID());
            mNotification.setStationName(station.getLongName());
            mNotification.setmStationShortName(station.getmShortName());
        }
    }

    /**
     * Preloads the train id, type and date, and defaults the days to working days; it creates the
     * model when called before the fragment has one.
     */
    public void setTrain(String trainID, String trainType, String trainDate) {
        if (mNotification == null) {
            mNotification = new NotificationModel();
        }
        mNotification.setmSuscriptionType(trainID);
        mNotification.setDays(BinaryDays.newByteWorkingDays());
        mNotification.setTrainType(trainType);
        mNotification.setTrainDate(trainDate);

    }

    /**
     * Computes from = centre − fromGap and to = centre + toGap and stores both through setTimes. A
     * minute that goes below 0 or reaches 60 is wrapped once into the neighbouring hour, and the
     * hour wraps across midnight. For example, a centre of 00:05 with fromGap 10 gives −5, which
     * becomes minute 55 of hour 23.
     */
    private void addRangeToTime(final int fromGap, final int toGap) {
        Debugger.logInfo("From gap: " + fromGap + " to gap: " + toGap);

        // fromText is null until onActivityCreated, so calls made before the view exists update
        // only the model.
        if (fromText != null) {
            fromText.setText(toGap + " " + getString(R.string.edit_not_traing_minutes_before));
        }
        mNotification.setmFrom_minutes_gap(fromGap);
        mNotification.setmTo_minutes_gap(toGap);
        int from_hour = mNotification.getHour();
        int to_hour = mNotification.getHour();
        int from_minute = mNotification.getMinute() - fromGap;
        // Ajuste cuando el minuto inicial cae en la hora anterior
        if (from_minute < 0) {
            from_minute = HOUR_MINUTES + from_minute;
            from_hour--;
            if (from_hour < 0)
                from_hour = DAY_HOURS + from_hour;
        }

        int to_minute = mNotification.getMinute() + toGap;
        Debugger.logDebug("to_minute: " + to_minute);
        if (to_minute >= HOUR_MINUTES) {
            to_minute = to_minute - HOUR_MINUTES;
            to_hour++;
            if (to_hour >= DAY_HOURS)
                to_hour = to_hour - DAY_HOURS;
        }
        mNotification.setTimes(from_hour, from_minute, to_hour, to_minute);
    }

    /**
     * Turns the stored times back into tick indices. For a centre of 10:30, from 10:20 and to
     * 10:45, left = 6 − 10/5 = 4 and right = 10 + 15/5 = 13.
     */
    private void addTimeToRange() {
        Debugger.logDebug("from_minute: " + String.valueOf(mNotification.getFrom_minute()));
        Debugger.logDebug("center_minute: " + String.valueOf(mNotification.getMinute()));
        Debugger.logDebug("to_minute: " + String.valueOf(mNotification.getTo_minute()));
        if (fromText != null) {
            fromText.setText(mNotification.getmTo_minutes_gap() + " " + getString(R.string.edit_not_traing_minutes_before));
        }
        int leftIndex;
        int rightIndex;


        if (mNotification.getHour() == mNotification.getFrom_hour()) {
            leftIndex = TIME_MAX_LEFT_RANGE - ((mNotification.getMinute() - mNotification
                    .getFrom_minute()) / REL_TICK_FROM_MINUTE);
        } else {
            // The from time lies in another hour, so the minutes are counted across the hour
            // boundary: with a centre of 10:05 and from 09:55, (60 − 55 + 5)/5 = 2, giving a left
            // index of 4.
            leftIndex = TIME_MAX_LEFT_RANGE - ((HOUR_MINUTES - mNotification.getFrom_minute() + mNotification
                    .getMinute()) / REL_TICK_FROM_MINUTE);
        }

        if (mNotification.getHour() == mNotification.getTo_hour()) {
            rightIndex = TIME_GAP_RIGHT_RANGE + ((mNotification
                    .getTo_minute() - mNotification.getMinute()) / REL_TICK_FROM_MINUTE);
        } else {
            // In the same way, a centre of 10:50 and to 11:10 count (60 − 50 + 10)/5 = 4 ticks,
            // giving a right index of 14.
            rightIndex = TIME_GAP_RIGHT_RANGE + ((HOUR_MINUTES - mNotification.getMinute() + mNotification
                    .getTo_minute()) / REL_TICK_FROM_MINUTE);
        }
        mLeftIndex = leftIndex;
        mRightIndex = rightIndex;

    }

    /**
     * Inserts the two zero-padded times, from first, into the localized result template.
     */
    private String formTimeResultString(int fromHour, int fromMinute, int toHour, int toMinute) {
        String fromTime = String.format(TIME_FORMAT, fromHour, fromMinute);
        String toTime = String.format(TIME_FORMAT, toHour, toMinute);
        return String.format(getString(R.string.edit_not_time_result_secondline), fromTime, toTime);
    }

    /**
     * Applies the days chosen in the dialog, with the repeat flag set or cleared according to the
     * current switch state.
     */
    @Override
    public void setDays(byte daysByte) {
        mNotification.setDays(BinaryDays.setRepeat(daysByte, repeatCheck));
        setRepeatedImages(mNotification.getDays());
    }


    /**
     * Sets the notification that will allow modiffications modifing it.
     *
     * @param notification NotificationModel with initial suscription data
     * @param edition      Edition or new
     */
    public void setInitialNotification(NotificationModel notification,
                                       boolean edition, Context ctx) {
        // Takes the alert to edit and builds id_old from the device id, the fixed segment "300",
        // the station id, the subscription type and the day string, joined as
        // "device::300-station-type-days". It is built before any edit, so the modify request can
        // name the entry as it was.
        mNotification = notification;
        id_old = String.format("%s::%s-%s-%s-%s", PreferenceManager.getDeviceId(ctx), "300", mNotification.getStationID(), mNotification.getmSuscriptionType(), BinaryDays.formDaysString(mNotification.getDays()));
        mModify = edition;
    }

    /**
     * Accepting the success dialog leaves the editor.
     */
    @Override
    public void onSelectSuccessAccept() {
        close();
    }


    /**
     * Runs the server registration off the UI thread behind a loading dialog. Any encoding, state
     * or I/O exception is logged, and the task then hands back no response (null).
     */
    private class RegisterAsyncTask extends AsyncTask<Boolean, Boolean, String> {
        /**
         * The loading dialog is shown in onPreExecute on the UI thread and dismissed in
         * onPostExecute.
         */
        private LoadingDialogFragment mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new LoadingDialogFragment(null,
                    getString(R.string.loading), null, false);
            mDialog.show(getFragmentManager(), null);

        }

        @Override
        protected String doInBackground(Boolean... params) {

            String response = null;
            try {
                // The network registration runs on the background thread.
                response = mNotification
                        .registerInServerTrain(getActivity());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // The loading dialog is dismissed before the reply is handled, so the result dialog is
            // not hidden behind it.
            mDialog.dismiss();
            onResposeCodeReceived(response);
        }
    }

    /**
     * Works like RegisterAsyncTask but sends a modify request that identifies the old entry by
     * id_old; a caught exception likewise leaves the response null, which shows the failure
     * dialog.
     */
    private class ModifyAsyncTask extends AsyncTask<Boolean, Boolean, String> {
        private LoadingDialogFragment mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new LoadingDialogFragment(null,
                    getString(R.string.loading), null, false);
            mDialog.show(getFragmentManager(), null);

        }

        @Override
        protected String doInBackground(Boolean... params) {

            String response = null;
            try {
                response = mNotification
                        .modifyTrainInServer(getActivity(), id_old);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            mDialog.dismiss();
            onResposeCodeReceived(response);
        }
    }

    @Override
    public void onSelectFailAccept() {
    }

    /** A request still running for this editor is cancelled, so its reply never reaches it. */
    @Override
    public void onDestroy() {
        // cancel(false) does not interrupt a request already running; it only keeps onPostExecute
        // from running. mUnregisterAsyncTask belongs to the base class.
        if (registerAsyncTask != null) registerAsyncTask.cancel(false);
        if (modifyAsyncTask != null) modifyAsyncTask.cancel(false);
        if (mUnregisterAsyncTask != null) mUnregisterAsyncTask.cancel(false);
        super.onDestroy();
    }

    /**
     * Gives the base class the alert that the delete acts on.
     */
    @Override
    protected NotificationModel onDeleteAccept() {
        return mNotification;
    }

    /**
     * Once the delete is done, the local row with this alert's id is removed.
     */
    @Override
    protected void onDeleteDone() {
        mNotificationDBHelper.removeNotificationById(mNotification.getID());
    }
}
