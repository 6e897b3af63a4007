/*
 * Drives the alert features through MainActivity under Robolectric, clicking through screens and
 * dialogs as a user would. Tests pick stations, fill in the time, window and days dialogs, save,
 * and then check the rows held by AppDataBaseSQLiteHelper and the dialogs shown. setUp makes
 * AsyncTask work run on the submitting thread, and MainActivityTest.idle() is called after each
 * action. Some tests replace that executor, or destroy and recreate the activity, to check
 * requests that outlive their screen and dialogs restored after rotation.
 */
package com.melladex.elcanomovil.fragment;

import static com.melladex.elcanomovil.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.MainActivityTest;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.fragments.dialogs.DaysDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.RemoveNotificationDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.SuccessRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.TimeDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.TimeDuringDialogFragment;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.RecentSearch;
import com.melladex.elcanomovil.swipetodelete.ItemTouchHelperAdapter;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandlerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts through the app's own screens: the route alert editor, the train alert
 * editor and the alerts list. The subscription server's address is hidden, so every
 * request to it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertScreensTest {

    /**
     * The literal is above 127, so the cast is needed and the stored byte is negative; the train
     * editor test checks a local save keeps it unchanged.
     */
    private static final byte WORKING_DAYS = (byte) 0b10011111;

    /**
     * Set by each test, either from MainActivityTest.start() or from a controller it keeps for
     * pause, destroy or recreate.
     */
    private MainActivity activity;
    private AppDataBaseSQLiteHelper db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Both preconditions are written before any activity starts, since every test starts one
        // after setUp.
        PreferenceManager.setConditionsAccepted(true, context);
        PushIdTokenHandlerImpl.getInstance().saveToken(context, "push-token");
        // Requests then run inline within the click that starts them, so their results are queued
        // by the time idle() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new AppDataBaseSQLiteHelper(context);
    }

    @After
    public void tearDown() {
        // Restores the default executor, since some tests override it again and the override must
        // not carry into other tests.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Window 07:15 to 07:45 around 07:30, i.e. 30 minutes; choosing ten minutes later turns it
     * into 07:25 to 07:35.
     */
    private static NotificationModel route(int id, int enabled) {
        return new NotificationModel(id, "60000", "MADRID-PUERTA DE ATOCHA", "Madrid-Atocha", "71801",
                "BARCELONA-SANTS", "Barcelona-Sants", 7, 15, 7, 45, 7, 30, WORKING_DAYS, "cercanias", enabled, null, null);
    }

    /**
     * The window ends at minute 20; choosing ten minutes in the editor stores 10 instead.
     */
    private static NotificationModel train(int id, int enabled) {
        return new NotificationModel(id, "60000", "MADRID-PUERTA DE ATOCHA", "Madrid-Atocha", "", "", "",
                0, 0, 0, 20, 0, 0, WORKING_DAYS, "00123", enabled, "AVE", "08:30");
    }

    private Fragment screen() {
        return MainActivityTest.screen(activity);
    }

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Searches from the newest fragment back, so a more recent dialog of the same type wins over
     * an older one; null when none is attached.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) return type.cast(fragments.get(i));
        }
        return null;
    }

    private void clickIn(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The list is measured and laid out by hand so that getChildAt returns row views; 480×800
     * leaves room for the fixture rows.
     */
    private RecyclerView alertList() {
        RecyclerView list = (RecyclerView) view(R.id.fragment_alert_list_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Clicks the station whose adapter item equals the long name, passing the position as the item
     * ID; an absent name fails the test instead of clicking nothing.
     */
    private void pickStation(String longName) {
        // The user is in the search field (Robolectric gives no window focus by itself).
        Shadows.shadowOf(activity).setCurrentFocus(view(R.id.fragment_station_list_search));
        ListView stations = (ListView) view(R.id.fragment_station_list_station_list);
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            if (longName.equals(stations.getAdapter().getItem(i))) {
                stations.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(longName + " not in the station list");
    }

    @Test
    public void newRouteAlertFromTheResultsPageReachesItsSavePath() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.setDepartureStation("60000", context);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline the results page opens with its no-connection view and still offers the new alert.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = MainActivityTest.start();
        // Path to the editor: trains screen, arrival station, search, then the new-alert menu item
        // on the results page.
        click(R.id.ButtonTrains);
        click(R.id.fragment_two_station_arrival_stations_button);
        pickStation("BARCELONA-SANTS");
        click(R.id.fragment_two_station_search_button);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_new_alert);
        idle();

        assertTrue(screen() instanceof FragmentAlertEdition);
        assertEquals("MADRID-PUERTA DE ATOCHA", text(R.id.fragment_edit_notification_station_button));
        assertEquals("BARCELONA-SANTS", text(R.id.fragment_edit_notification_dest_button));

        click(R.id.time_selector);
        TimeDialogFragment time = dialog(TimeDialogFragment.class);
        TimePicker picker = time.getView().findViewById(R.id.dialog_time_picker);
        picker.setCurrentHour(23);
        picker.setCurrentMinute(50);
        clickIn(time, R.id.dialog_accept);
        // With the default window, 23:50 gives 23:35 to 00:05, i.e. 15 minutes each side, wrapping
        // past midnight.
        assertEquals("23:50", text(R.id.time_selector));
        assertEquals("De 23:35 a 00:05", text(R.id.edit_not_time_result_text_view2));

        click(R.id.notification_list_item_days);
        DaysDialogFragment days = dialog(DaysDialogFragment.class);
        ((ListView) days.getView().findViewById(R.id.dialog_list)).performItemClick(null, 5, 5);
        clickIn(days, R.id.dialog_accept);

        click(R.id.fragment_edit_notification_search_button);
        // Offline, saving shows the fail dialog and writes no row.
        assertNotNull(dialog(FailRequestDialogFragment.class));
        assertTrue(db.fetchAllNotifies().isEmpty());

        // Online, the duplicate check answers "not stored": the request fails, nothing is stored.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        click(R.id.fragment_edit_notification_search_button);
        assertNotNull(MainActivityTest.dialogWith(activity.getString(R.string.fail_dialog_message)));
        assertTrue(db.fetchAllNotifies().isEmpty());
    }

    @Test
    public void newTrainAlertFromItsResultsPageStartsWithoutRepeatAndReachesTheRequest() {
        // A train search from the recent list, with its commercial type set so the results page
        // has it.
        RecentSearch recent = new RecentSearch(RecentSearch.SEARCH_TYPE.TRAIN, "", "", "", "", "", "00123", false, true, false);
        recent.setCommercialType("AVE");
        db.addRecentSearch(recent);
        activity = MainActivityTest.start();
        click(R.id.ButtonTrain);
        ListView recents = (ListView) view(R.id.fragment_train_recent_list);
        recents.performItemClick(recents.getAdapter().getView(0, null, recents), 0, 0);
        idle();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_suscription);
        idle();

        assertTrue(screen() instanceof FragmentAlertTrainEdition);
        // A new train alert starts with repeat off, and its days selector stays hidden.
        assertFalse(((Switch) view(R.id.repeat_switch)).isChecked());
        assertEquals(View.GONE, view(R.id.notification_list_item_days).getVisibility());
        // A crossing station is chosen before saving the train alert.
        click(R.id.fragment_edit_notification_crossing_station_button);
        pickStation("MADRID-PUERTA DE ATOCHA");
        click(R.id.fragment_edit_notification_search_button);
        assertNotNull(MainActivityTest.dialogWith(activity.getString(R.string.fail_dialog_message)));
        assertTrue(db.fetchAllNotifies().isEmpty());
    }

    @Test
    public void editedDisabledRouteAlertKeepsItsRow() {
        db.addNotification(route(3, 0));
        activity = MainActivityTest.start();
        click(R.id.ButtonSuscriptions);
        // The first row is the only stored alert, route 3, which is disabled.
        alertList().getChildAt(0).performClick();
        idle();

        assertTrue(screen() instanceof FragmentAlertEdition);
        assertEquals("07:30", text(R.id.time_selector));
        click(R.id.from_selector);
        TimeDuringDialogFragment window = dialog(TimeDuringDialogFragment.class);
        ((RadioButton) window.getView().findViewById(R.id.ten_minutes_check)).setChecked(true);
        // A ten-minute window around 07:30 gives 07:25 to 07:35, as checked below.
        clickIn(window, R.id.dialog_accept);
        // Switches the type from "cercanias" to the long-distance value stored as "av".
        click(R.id.fragment_edit_notification_long_distance);
        click(R.id.fragment_edit_notification_search_button);

        List<NotificationModel> rows = db.fetchAllNotifies();
        assertEquals(1, rows.size());
        // The single row still has ID 3, so editing a disabled alert updated its row in place
        // rather than adding one.
        assertEquals(3, rows.get(0).getID());
        assertEquals("07:25", rows.get(0).getFromTimeString());
        assertEquals("07:35", rows.get(0).getToTimeString());
        assertEquals("av", rows.get(0).getmSuscriptionType());
        clickIn(dialog(SuccessRequestDialogFragment.class), R.id.dialog_accept);
        // Accepting the success dialog returns to the list.
        assertTrue(screen() instanceof FragmentAlertList);
    }

    @Test
    public void trainAlertEditorSavesADisabledAlertLocallyWithItsDaysAndSendsAnEnabledOne() {
        db.addNotification(train(5, 0));
        db.addNotification(train(6, 1));
        activity = MainActivityTest.start();
        click(R.id.ButtonSuscriptions);
        // Row 0 is train 5, disabled; the days selector is shown for it.
        alertList().getChildAt(0).performClick();
        idle();
        assertTrue(screen() instanceof FragmentAlertTrainEdition);
        assertEquals(View.VISIBLE, view(R.id.notification_list_item_days).getVisibility());
        click(R.id.from_selector);
        TimeDuringDialogFragment minutes = dialog(TimeDuringDialogFragment.class);
        ((RadioButton) minutes.getView().findViewById(R.id.ten_minutes_check)).setChecked(true);
        clickIn(minutes, R.id.dialog_accept);
        click(R.id.fragment_edit_notification_search_button);
        // A disabled alert is saved locally and the ten-minute choice replaces minute 20 with 10,
        // while the ID and day mask stay.
        assertEquals(10, db.fetchAllNotifies().get(0).getTo_minute());
        assertEquals(5, db.fetchAllNotifies().get(0).getID());
        assertEquals(WORKING_DAYS, db.fetchAllNotifies().get(0).getDays());
        clickIn(dialog(SuccessRequestDialogFragment.class), R.id.dialog_accept);

        // Row 1 is train 6, which is enabled.
        alertList().getChildAt(1).performClick();
        idle();
        // An edited enabled alert goes to the request: it fails and the row stays as it was.
        click(R.id.fragment_edit_notification_search_button);
        assertNotNull(MainActivityTest.dialogWith(activity.getString(R.string.fail_dialog_message)));
        assertEquals(20, db.fetchAllNotifies().get(1).getTo_minute());
        // Deleting the enabled alert also needs the server: after confirming, the fail dialog
        // appears and both rows remain.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_alert_delete);
        idle();
        clickIn(dialog(RemoveNotificationDialogFragment.class), R.id.dialog_accept);
        assertNotNull(dialog(FailRequestDialogFragment.class));
        assertEquals(2, db.getCountOfNotifications());
    }

    @Test
    public void alertListShowsDeletesAfterAskingAndOpensTheRightEditor() {
        db.addNotification(train(1, 0));
        db.addNotification(route(2, 1));
        activity = MainActivityTest.start();
        click(R.id.ButtonSuscriptions);
        RecyclerView list = alertList();
        assertEquals(2, list.getAdapter().getItemCount());
        TextView routeStations = list.getChildAt(1).findViewById(R.id.fragment_alert_list_item_time_text);
        // The route row's text includes the destination's short name.
        assertTrue(routeStations.getText().toString().contains("Barcelona-Sants"));

        // Swiping a row away asks first; the request fails, so the row stays.
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemDismiss(1);
        idle();
        // Nothing is removed before the user confirms.
        assertEquals(2, db.getCountOfNotifications());
        clickIn(dialog(RemoveNotificationDialogFragment.class), R.id.dialog_accept);
        clickIn(dialog(FailRequestDialogFragment.class), R.id.dialog_accept);
        assertEquals(2, db.getCountOfNotifications());

        // Enabling the disabled train alert gets no response: a fail dialog, still disabled.
        list.getChildAt(0).findViewById(R.id.fragment_alert_list_item_icon).performClick();
        idle();
        assertNotNull(dialog(FailRequestDialogFragment.class));
        assertEquals(0, db.fetchAllNotifies().get(0).getEnabled());

        // Deleting the disabled alert, once confirmed, removes it here with no request.
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemDismiss(0);
        idle();
        clickIn(dialog(RemoveNotificationDialogFragment.class), R.id.dialog_accept);
        // The adapter drops to one row, and the remaining stored alert is route 2.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, db.fetchAllNotifies().get(0).getID());

        alertList().getChildAt(0).performClick();
        idle();
        // A route row opens the route editor, not the train editor.
        assertTrue(screen() instanceof FragmentAlertEdition);
    }

    @Test
    public void aRequestStillRunningWhenTheAppIsClosedIsDropped() {
        // Row order in the list matches insertion: train 1 disabled, train 2 enabled, route 3
        // enabled.
        db.addNotification(train(1, 0));
        db.addNotification(train(2, 1));
        db.addNotification(route(3, 1));
        for (int row = 0; row < 3; row++) {
            // A controller is kept each time so the activity can be paused, stopped and destroyed
            // mid-request.
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            activity = app.get();
            click(R.id.ButtonSuscriptions);
            if (row == 0) {
                // enabling the disabled alert from the list
                alertList().getChildAt(0).findViewById(R.id.fragment_alert_list_item_icon).performClick();
            } else {
                // saving the enabled alert in its editor: the train's, then the route's
                alertList().getChildAt(row).performClick();
                idle();
                // No idle() follows the click, so the request's result is still queued when the
                // activity is destroyed, and the idle() afterwards delivers it to a destroyed
                // screen.
                view(R.id.fragment_edit_notification_search_button).performClick();
            }
            // e.g. a tapped notification clears the task while the request runs
            app.pause().stop().destroy();
            idle();
        }
        // The disabled alert is still disabled, so the request dropped on closing changed nothing.
        assertEquals(0, db.fetchAllNotifies().get(0).getEnabled());
    }

    @Test
    public void alertListGivesTheWholeWindowOfARouteAlertOverSeveralHours() {
        NotificationModel twoHours = route(4, 1);
        // 07:00 to 09:00 is a 120-minute window, more than the hour field alone shows.
        twoHours.setTimes(7, 0, 9, 0);
        db.addNotification(twoHours);
        activity = MainActivityTest.start();
        click(R.id.ButtonSuscriptions);
        TextView window = alertList().getChildAt(0).findViewById(R.id.fragment_alert_list_item_path);
        assertEquals("Desde las 07:00 durante 120 minutos", window.getText().toString());
    }

    @Test
    public void dialogsComeBackAfterARotationAndStillActOnTheirScreen() {
        db.addNotification(route(3, 0));
        db.addNotification(route(4, 0));
        // The controller is kept so the activity can be recreated as on rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        click(R.id.ButtonSuscriptions);
        // the loading dialog of the request the re-creation dropped closes, and the delete dialog
        // of the second row still deletes that row
        alertList().getChildAt(0).findViewById(R.id.fragment_alert_list_item_icon).performClick();
        ((ItemTouchHelperAdapter) alertList().getAdapter()).onItemDismiss(1);
        activity = controller.recreate().get();
        idle();
        assertNull(MainActivityTest.dialogWith(activity.getString(R.string.not_enable_loading_dialog)));
        clickIn(dialog(RemoveNotificationDialogFragment.class), R.id.dialog_accept);
        assertEquals(1, db.getCountOfNotifications());
        // The restored delete dialog removed alert 4, the row it was opened for, and kept alert 3.
        assertEquals(3, db.fetchAllNotifies().get(0).getID());
        alertList().getChildAt(0).performClick();
        idle();

        // each dialog comes back with the values it was opened with, and its accept reaches the editor
        click(R.id.from_selector);
        activity = controller.recreate().get();
        idle();
        clickIn(dialog(TimeDuringDialogFragment.class), R.id.dialog_accept);
        // The restored window dialog still holds the alert's 30 minutes, and its accept updates
        // the new editor.
        assertEquals(activity.getString(R.string.edit_not_path_window, 30), text(R.id.from_selector));

        click(R.id.time_selector);
        TimePicker picker = dialog(TimeDialogFragment.class).getView().findViewById(R.id.dialog_time_picker);
        picker.setCurrentHour(23);
        picker.setCurrentMinute(50);
        clickIn(dialog(TimeDialogFragment.class), R.id.dialog_accept);
        // Reopened after accepting 23:50, so the restored dialog shows the chosen time rather than
        // the stored 07:30.
        click(R.id.time_selector);
        activity = controller.recreate().get();
        idle();
        clickIn(dialog(TimeDialogFragment.class), R.id.dialog_accept);
        assertEquals("23:50", text(R.id.time_selector));

        click(R.id.notification_list_item_days);
        ((ListView) dialog(DaysDialogFragment.class).getView().findViewById(R.id.dialog_list)).performItemClick(null, 5, 5);
        activity = controller.recreate().get();
        idle();
        clickIn(dialog(DaysDialogFragment.class), R.id.dialog_accept);
        // The sixth entry toggled before the re-creation reaches the editor's day icon.
        assertEquals(R.drawable.dias_sabado_2, Shadows.shadowOf(((ImageView) view(R.id.repeated_5)).getDrawable()).getCreatedFromResId());

        // each editor still shows the stored alert it edits, and saving it changes its row
        assertEquals("MADRID-PUERTA DE ATOCHA", text(R.id.fragment_edit_notification_station_button));
        click(R.id.fragment_edit_notification_search_button);
        // The disabled alert is saved locally with the hour chosen through the restored dialog.
        assertEquals(23, db.fetchAllNotifies().get(0).getHour());
        // Added straight to the database so that the list, on return, has a train alert as its
        // second row.
        db.addNotification(train(5, 0));
        clickIn(dialog(SuccessRequestDialogFragment.class), R.id.dialog_accept);
        alertList().getChildAt(1).performClick();
        idle();
        activity = controller.recreate().get();
        idle();
        assertEquals("00123", text(R.id.fragment_edit_notification_train_button));
        click(R.id.fragment_edit_notification_search_button);
        // After a re-creation the train editor still edits alert 5, and saving it locally shows
        // the message for a modified disabled alert.
        assertNotNull(MainActivityTest.dialogWith(activity.getString(R.string.alert_success_mod_disabled_dialog_message)));
    }

    @Test
    public void aRequestThatEndsWhileTheUserIsAwayShowsItsResultOnReturn() {
        db.addNotification(train(1, 0));
        List<Runnable> requests = new ArrayList<>();
        // Requests are now held in a list instead of running, so the test chooses when they
        // finish.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        activity = app.get();
        click(R.id.ButtonSuscriptions);
        alertList().getChildAt(0).findViewById(R.id.fragment_alert_list_item_icon).performClick();
        idle();
        // Home while the enable request runs
        app.pause().stop();
        // The queued enable request runs while the activity is stopped, and its failure arrives
        // with no screen visible.
        requests.forEach(Runnable::run);
        idle();
        app.start().resume();
        idle();
        // On return the fail dialog is shown and the loading dialog is closed.
        assertNotNull(MainActivityTest.dialogWith(activity.getString(R.string.fail_dialog_message)));
        assertNull(MainActivityTest.dialogWith(activity.getString(R.string.not_enable_loading_dialog)));
    }
}
