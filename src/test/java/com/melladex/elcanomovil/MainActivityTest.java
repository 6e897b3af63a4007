/*
 * Robolectric tests of MainActivity's start-up, its conditions and update dialogs, its drawer and
 * a few of its screens, together with static helpers the Avisa test also calls. start builds the
 * activity and idles the main looper. drawer turns a MainMenuOptions value into a click on the
 * matching drawer row. waitFor polls a condition while idling, and dialogWith searches the dialogs
 * still showing for one that holds a given text. remoteVersions sets Firebase Remote Config
 * defaults on the shared instance, and the @After method clears them, so one test's versions do
 * not reach the next test's start.
 */
package com.melladex.elcanomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melladex.elcanomovil.MainActivity.MainMenuOptions;
import com.melladex.elcanomovil.fragment.FragmentAbout;
import com.melladex.elcanomovil.fragment.FragmentAccesibility;
import com.melladex.elcanomovil.fragment.FragmentAlertList;
import com.melladex.elcanomovil.fragment.FragmentContact;
import com.melladex.elcanomovil.fragment.FragmentFavouritesList;
import com.melladex.elcanomovil.fragment.FragmentHolder;
import com.melladex.elcanomovil.fragment.FragmentInterestPages;
import com.melladex.elcanomovil.fragment.FragmentMainMenu;
import com.melladex.elcanomovil.fragment.FragmentStationsList;
import com.melladex.elcanomovil.fragment.FragmentTrain;
import com.melladex.elcanomovil.fragment.FragmentTwoStation;
import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The start, the first run and the drawer; its static helpers
 * serve the other screens' tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearRemoteConfig() {
        // Passing null drops any defaults a test set through remoteVersions on the singleton
        // instance.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(null);
    }

    public static void idle() {
        // Runs only the tasks already queued on the main looper; work on other threads is not
        // waited for, which is why waitFor exists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity start() {
        // setup drives create, start, resume and visible; idle then runs whatever those steps
        // posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static MainActivity startAccepted() {
        // The acceptance is stored before the build, so the new activity finds the conditions
        // already accepted.
        PreferenceManager.setConditionsAccepted(true, RuntimeEnvironment.getApplication());
        return start();
    }

    public static Fragment screen(MainActivity activity) {
        // The current screen is whatever fragment occupies content_frame; the result is null if
        // there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void drawer(MainActivity activity, MainMenuOptions option) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        // The drawer group index is the enum ordinal, converted to a flat row position because
        // expanded children shift the groups below: if group 0 shows four children, group 1 sits
        // at flat position 5, not 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(option.ordinal()));
        // A throwaway view stands for the row, since the click is routed by position; the id
        // passed is 0.
        list.performItemClick(new View(activity), flat, 0);
        idle();
    }

    /**
     * Runs the main looper until done gives a value (neither null nor false), while the app's
     * worker threads do their part; fails after 30 s.
     */
    @NonNull
    public static <T> T waitFor(Callable<T> done) throws Exception {
        // The 30-second limit runs on wall-clock time from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            T value = done.call();
            // A Boolean result ends the wait only when it is true; any other non-null value ends
            // it and is returned, so a caller can get back the view it looked for.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep lets worker threads progress between passes of the looper.
            Thread.sleep(20);
        }
    }

    /** The shown dialog holding this text, or null. */
    public static Dialog dialogWith(String text) {
        // getShownDialogs also lists dialogs that have been dismissed since, hence the isShowing
        // check; the first match in the list is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) return dialog;
        }
        return null;
    }

    public static boolean holds(View view, String text) {
        // contentEquals compares the string with the view's CharSequence, so styled text matches
        // too; only the whole text matches, never a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void remoteVersions(String released, String permitted) {
        Map<String, Object> values = new HashMap<>();
        // The JSON is built by concatenation, with the versions inserted unescaped; the key names
        // are used as they stand.
        values.put("app_version_android", "{\"latestReleasedVersion\":\"" + released + "\",\"latestPermitiedVersion\":\""
                + permitted + "\",\"urlStore\":\"https://store.example/app\"}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    @Test
    public void opensOnTheHomeScreenWithItsTiles() {
        MainActivity activity = start();
        assertTrue(screen(activity) instanceof FragmentMainMenu);
        // Each of the nine home tiles must be visible, not merely present in the layout.
        for (int id : new int[]{R.id.ButtonStations, R.id.ButtonDepartures, R.id.ButtonTrains, R.id.ButtonTrain,
                R.id.ButtonFavourites, R.id.ButtonSuscriptions, R.id.ButtonNet, R.id.ButtonAccesibility, R.id.ButtonArea}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // nothing configured for the version check: no update dialog
        assertNull(dialogWith(activity.getString(R.string.update_title)));
    }

    @Test
    public void aVersionBelowThePermittedOneMustUpdate() {
        // The app's own version is "1.0" (see the About check below), which is below the permitted
        // "1.0.1", so the update is mandatory and its dialog cannot be cancelled.
        remoteVersions("2.0", "1.0.1");
        MainActivity activity = start();
        Dialog forced = dialogWith(activity.getString(R.string.update_mandatory_message));
        assertNotNull(forced);
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void aNewerReleaseIsOfferedOnceAndTheSameVersionIsNotForced() {
        // "1.0.0" is the app's own version written longer: not lower, so no forced update
        remoteVersions("1.1", "1.0.0");
        MainActivity activity = start();
        assertNull(dialogWith(activity.getString(R.string.update_mandatory_message)));
        Dialog optional = dialogWith(activity.getString(R.string.update_optional_message));
        assertNotNull(optional);
        // A release newer than the app gives an optional dialog that can be cancelled.
        assertTrue(shadowOf(optional).isCancelable());
        optional.dismiss();

        // A second start must not offer the same release again, so the offer is remembered beyond
        // the first activity; the first activity is used here only for getString.
        start();
        assertNull(dialogWith(activity.getString(R.string.update_optional_message)));
    }

    @Test
    public void acceptingTheConditionsStoresTheChoiceAndStartsLocation() {
        // Location permissions are granted before the start, so accepting the conditions can go on
        // to start location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        Dialog conditions = dialogWith(activity.getString(R.string.conditions_dialog_title));
        conditions.findViewById(R.id.dialog_accept).performClick();
        idle();
        assertTrue(PreferenceManager.isConditionsAccepted(activity));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4066);
        here.setLongitude(-3.6892);
        // A single GPS fix is fed through the shadow LocationManager; idle then delivers it to the
        // listeners.
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class))
                .simulateLocation(here);
        idle();
        ElcanoApplication application = (ElcanoApplication) activity.getApplication();
        assertTrue(application.isLocated());
        Intent status = null;
        // The loop keeps the last LOCATION_STATUS_CHANGED broadcast, so the check reads the most
        // recent status.
        for (Intent sent : shadowOf(application).getBroadcastIntents()) {
            if (ElcanoApplication.LOCATION_STATUS_CHANGED.equals(sent.getAction())) status = sent;
        }
        assertTrue(status.getBooleanExtra("location_status", false));
    }

    @Test
    public void decliningTheConditionsAsksToExit() {
        MainActivity activity = start();
        // Cancelling the conditions must leave them unaccepted and open the exit dialog, whose
        // accept button finishes the activity.
        dialogWith(activity.getString(R.string.conditions_dialog_title)).findViewById(R.id.dialog_cancel).performClick();
        idle();
        Dialog exit = dialogWith(activity.getString(R.string.exit_conditions_dialog_title));
        assertFalse(PreferenceManager.isConditionsAccepted(activity));
        exit.findViewById(R.id.dialog_accept).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachDrawerOptionOpensItsScreenAndBackReturnsHome() {
        // Options without an entry in the map, such as HOME, are skipped by the loop.
        MainActivity activity = startAccepted();
        Map<MainMenuOptions, Class<?>> screens = new HashMap<>();
        screens.put(MainMenuOptions.STATION_SERVICES, FragmentStationsList.class);
        screens.put(MainMenuOptions.FAVOURITES, FragmentFavouritesList.class);
        // AREA and DEPARTURES open the same fragment class as STATION_SERVICES, so only the class
        // is checked here, not which list it shows.
        screens.put(MainMenuOptions.AREA, FragmentStationsList.class);
        screens.put(MainMenuOptions.DEPARTURES, FragmentStationsList.class);
        screens.put(MainMenuOptions.SUSCRIPTIONS, FragmentAlertList.class);
        screens.put(MainMenuOptions.TRAIN, FragmentTrain.class);
        screens.put(MainMenuOptions.TRAINS, FragmentTwoStation.class);
        screens.put(MainMenuOptions.NET_STATUS, FragmentWebview.class);
        screens.put(MainMenuOptions.ACCESIBILITY, FragmentAccesibility.class);
        screens.put(MainMenuOptions.CONTACT, FragmentContact.class);
        screens.put(MainMenuOptions.LINKS, FragmentInterestPages.class);
        screens.put(MainMenuOptions.AVISA, FragmentHolder.class);
        screens.put(MainMenuOptions.ABOUT, FragmentAbout.class);
        for (MainMenuOptions option : MainMenuOptions.values()) {
            if (!screens.containsKey(option)) continue;
            drawer(activity, option);
            assertEquals(option.name(), screens.get(option), screen(activity).getClass());
            ExpandableListView list = activity.findViewById(R.id.left_drawer);
            // The drawer must mark the chosen group's row as checked.
            assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(option.ordinal())),
                    list.getCheckedItemPosition());

            // Back must return to FragmentMainMenu after every option, so each pass of the loop
            // starts from the home screen.
            activity.onBackPressed();
            idle();
            assertTrue(option.name(), screen(activity) instanceof FragmentMainMenu);
        }

        // the four rows under "Inicio"
        Class<?>[] subScreens = {FragmentStationsList.class, FragmentTwoStation.class, FragmentTrain.class, FragmentWebview.class};
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < subScreens.length; i++) {
            // The children of group 0 are clicked in order; each one's packed child position is
            // converted to a flat row position, as drawer does for groups.
            list.performItemClick(new View(activity), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
            idle();
            assertEquals(subScreens[i], screen(activity).getClass());
        }
    }

    @Test
    public void networkStatusLoadsItsPage() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.NET_STATUS);
        WebView web = activity.findViewById(R.id.fragment_webview_webView);
        // The network-status screen must have loaded its fixed page into the web view; the shadow
        // reports the last URL loaded.
        assertEquals("https://www.railnet.example/estado-de-la-red", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkOfInterestOpensItsPage() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.LINKS);
        ListView links = activity.findViewById(R.id.fragment_link_list_listview);
        // Every link row must have an icon drawable, not just the first one.
        for (int i = 0; i < links.getAdapter().getCount(); i++) {
            assertNotNull(((ImageView) links.getAdapter().getView(i, null, links).findViewById(R.id.fragment_link_icon)).getDrawable());
        }
        View row = links.getAdapter().getView(0, null, links);
        String url = ((TextView) row.findViewById(R.id.fragment_link_url)).getText().toString();
        // Clicking the first row must start an ACTION_VIEW intent whose data is the URL that the
        // row shows.
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndContactItsTitle() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.ABOUT);
        // The version "1.0" is formatted into the about_view_version string.
        assertEquals(activity.getString(R.string.about_view_version, "1.0"),
                ((TextView) activity.findViewById(R.id.fragment_about_version)).getText().toString());

        drawer(activity, MainMenuOptions.CONTACT);
        // The toolbar title for CONTACT is the main_lateral_menu entry at its ordinal, so the
        // check also ties the array's order to the enum's order.
        String contact = activity.getResources().getStringArray(R.array.main_lateral_menu)[MainMenuOptions.CONTACT.ordinal()];
        assertEquals(contact, ((TextView) activity.getToolbar().findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void theWidgetStartOpensOnlyTheWidgetsOwnResultsAddress() {
        PreferenceManager.setConditionsAccepted(true, RuntimeEnvironment.getApplication());
        // With START_FRAGMENT set to "widget_fragment" and an address on another host, the
        // activity stays on the main menu and loads nothing.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.START_FRAGMENT, "widget_fragment").putExtra("widget_url_to_load", "https://other.example/page");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, row).setup().get();
        idle();
        assertTrue(screen(activity) instanceof FragmentMainMenu);

        // an address on the host the widget builds its rows from (hidden)
        String own = Crypto.desencriptar(com.melladex.resourcemodule.utils.Constants.Companion.getCONECTOR_HOST()) + "17000";
        // putExtra replaces the URL extra on the same intent, so only the address differs from the
        // first start.
        activity = Robolectric.buildActivity(MainActivity.class, row.putExtra("widget_url_to_load", own)).setup().get();
        idle();
        assertEquals(own, shadowOf((WebView) activity.findViewById(R.id.fragment_webview_webView)).getLastLoadedUrl());
    }

    @Test
    public void aDestroyedMainScreenNoLongerListensForPushes() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Reflection reads MainActivity's private pushReceiver and LocalBroadcastManager's
        // mReceivers map; the same map object is checked before and after destroy.
        Field receiver = MainActivity.class.getDeclaredField("pushReceiver");
        receiver.setAccessible(true);
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(controller.get()));
        assertTrue(registered.containsKey(receiver.get(controller.get())));
        controller.pause().stop().destroy();
        assertFalse(registered.containsKey(receiver.get(controller.get())));
    }

    @Test
    public void theConditionsComeBackAfterARotationAndTheirAcceptStillCounts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // recreate rebuilds the activity, as on a rotation; the conditions dialog must then show
        // on the new activity.
        MainActivity activity = controller.recreate().get();
        idle();
        // The accept button on the restored dialog must store the choice, just as on the first
        // dialog.
        dialogWith(activity.getString(R.string.conditions_dialog_title)).findViewById(R.id.dialog_accept).performClick();
        idle();
        assertTrue(PreferenceManager.isConditionsAccepted(activity));
        // a single dialog came back: none is left
        assertNull(dialogWith(activity.getString(R.string.conditions_dialog_title)));
    }
}
