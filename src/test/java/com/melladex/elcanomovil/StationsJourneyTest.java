/*
 * Runs the main activity's station journeys: filtering and ordering the station list, the services
 * page, searches between two stations and by train number, the map picker and favourites. Helpers
 * start the app with its conditions accepted. When needed they grant location and simulate a
 * position at Atocha. They also read and tap station rows and lay out the favourites list so its
 * view holders exist. Tests seed rows straight into the databases before start, then check the
 * screen shown, the preferences stored and the rows saved.
 */
package com.melladex.elcanomovil;

import static com.melladex.elcanomovil.MainActivityTest.dialogWith;
import static com.melladex.elcanomovil.MainActivityTest.drawer;
import static com.melladex.elcanomovil.MainActivityTest.idle;
import static com.melladex.elcanomovil.MainActivityTest.screen;
import static com.melladex.elcanomovil.MainActivityTest.startAccepted;
import static com.melladex.elcanomovil.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.melladex.elcanomovil.adapters.FavouritesListAdapter;
import com.melladex.elcanomovil.fragment.FragmentMap;
import com.melladex.elcanomovil.swipetodelete.SimpleItemTouchHelperCallback;
import com.melladex.resourcemodule.ui.MapFragment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import android.content.ContentValues;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.MainActivity.MainMenuOptions;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.fragment.FragmentStationServices;
import com.melladex.elcanomovil.fragment.FragmentStationsList;
import com.melladex.elcanomovil.fragment.FragmentTwoStation;
import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.fragments.dialogs.LocationDialogFragment;
import com.melladex.elcanomovil.models.RecentSearch;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.local.LocationHandlerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Choosing a station, its services page, trains between two stations, a train by number, favourites. */
@RunWith(RobolectricTestRunner.class)
public class StationsJourneyTest {

    /** The location is kept by a singleton: each test starts with none. */
    @Before
    public void noLocation() throws Exception {
        // Reflection clears the singleton's private currentLocation. If that field were renamed,
        // getDeclaredField would throw NoSuchFieldException and every test here and in
        // WebPagesTest would fail in setup.
        Field location = LocationHandlerImpl.class.getDeclaredField("currentLocation");
        location.setAccessible(true);
        location.set(LocationHandlerImpl.getInstance(), null);
    }

    /** Starts the app with the location permission and puts the user at Madrid-Atocha. */
    static MainActivity startAtAtocha() {
        // Granted before the activity starts, so its location request is allowed from the first
        // frame.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = startAccepted();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are the reference point for the distance and header checks in both
        // test classes.
        here.setLatitude(40.4066);
        here.setLongitude(-3.6908);
        // The shadow LocationManager delivers the point to the listeners registered so far; idle
        // then runs the main-thread work that follows.
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(here);
        idle();
        return activity;
    }

    static ListView stations(MainActivity activity) {
        return activity.findViewById(R.id.fragment_station_list_station_list);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each adapter item is cast to String, so the list must hold station names; any other item
        // type throws ClassCastException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    static void tapStation(MainActivity activity, String name) {
        ListView list = stations(activity);
        // A name absent from the filtered list gives -1, which this helper passes on unchecked.
        int position = names(list).indexOf(name);
        // A fresh row from getView serves as the clicked view, and the position is passed as both
        // position and row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static TextView toolbarStation(MainActivity activity) {
        // The station name sits in the toolbar's own text view, not in its title.
        return activity.getToolbar().findViewById(R.id.textViewStation);
    }

    @Test
    public void aStationIsFilteredByNameAndHandedToTheScreenThatAsked() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.TRAINS);
        // Opening the list from the arrival button decides where the chosen station is handed
        // back.
        activity.findViewById(R.id.fragment_two_station_arrival_stations_button).performClick();
        idle();
        assertTrue(screen(activity) instanceof FragmentStationsList);
        // The seeded stations database holds nine stations before any filter.
        assertEquals(9, stations(activity).getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.fragment_station_list_search)).setText("málaga");
        assertEquals(List.of("MALAGA-MARIA ZAMBRANO"), names(stations(activity)));
        tapStation(activity, "MALAGA-MARIA ZAMBRANO");
        idle();

        assertTrue(screen(activity) instanceof FragmentTwoStation);
        assertEquals("MALAGA-MARIA ZAMBRANO",
                ((Button) activity.findViewById(R.id.fragment_two_station_arrival_stations_button)).getText().toString());
        // Choosing the station stores its id 54413 under both the selected-station and services
        // keys.
        assertEquals("54413", PreferenceManager.getSelectedStation(activity));
        assertEquals("54413", PreferenceManager.getStationIdForServices(activity));
    }

    @Test
    public void byDistanceEveryStationIsListedNearestFirstWithItsOwnDistance() {
        // a second station without coordinates, and one at the same place as another
        ContentValues row = new ContentValues();
        row.put("stationID", "99001");
        row.put("shortName", "Sin coordenadas");
        row.put("longName", "SIN COORDENADAS");
        // Zero coordinates count as none: this station sorts to the end and shows no distance.
        row.put("latitude", 0.0);
        row.put("longitude", 0.0);
        row.put("commercialZone", "0");
        row.put("customerService", "0");
        new StationsSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("Stations", null, row);

        MainActivity activity = startAtAtocha();
        drawer(activity, MainMenuOptions.DEPARTURES);
        activity.findViewById(R.id.fragment_station_list_loc_button).performClick();
        ListView list = stations(activity);
        List<String> names = names(list);
        // Nine seeded stations plus the inserted one, so the distance order still lists all ten
        // rather than dropping the one without coordinates.
        assertEquals(10, names.size());
        assertEquals("MADRID-PUERTA DE ATOCHA", names.get(0));
        assertEquals("MADRID-CHAMARTIN-CLARA CAMPOAMOR", names.get(1));
        // The last two places hold RECOLETOS and the inserted station in either order; both show
        // an empty distance below.
        assertTrue(names.subList(8, 10).containsAll(List.of("MADRID-RECOLETOS", "SIN COORDENADAS")));

        // a row made again for a station without coordinates shows no distance
        View row0 = list.getAdapter().getView(1, null, list);
        float[] km = new float[1];
        // distanceBetween writes metres into km[0]. For Atocha to Chamartín that is about 7334 m,
        // which becomes about 7.33 km after dividing by 1000, formatted with the default locale's
        // decimal mark.
        Location.distanceBetween(40.4066, -3.6908, 40.47236, -3.68259, km);
        assertEquals(String.format(java.util.Locale.getDefault(), "%.2f km", km[0] / 1000),
                ((TextView) row0.findViewById(R.id.station_distance)).getText().toString());
        // Reusing the Chamartín row as convertView proves the distance is cleared for a station
        // without one, not left over from the recycled row.
        View again = list.getAdapter().getView(names.indexOf("MADRID-RECOLETOS"), row0, list);
        assertEquals("", ((TextView) again.findViewById(R.id.station_distance)).getText().toString());

        // Alphabetical order puts BARCELONA-SANTS first again.
        activity.findViewById(R.id.fragment_station_list_alph_button).performClick();
        assertEquals("BARCELONA-SANTS", names(stations(activity)).get(0));
    }

    @Test
    public void withoutLocationTheByDistanceButtonAsksToTurnItOn() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.STATION_SERVICES);
        // No location was set by the reset and none is simulated, so the button shows the location
        // dialog instead of sorting.
        activity.findViewById(R.id.fragment_station_list_loc_button).performClick();
        idle();
        // Checks both that the dialog fragment was added and that a dialog with its title is
        // showing.
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocationDialogFragment).findFirst().orElse(null));
        assertNotNull(dialogWith(activity.getString(R.string.location_dialog_title)));
    }

    @Test
    public void stationServicesShowTheStationsTilesAndItsTrains() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.STATION_SERVICES);
        // Picking from the services list opens that station's services page.
        tapStation(activity, "SEVILLA-SANTA JUSTA");
        idle();

        assertTrue(screen(activity) instanceof FragmentStationServices);
        assertEquals("SEVILLA-SANTA JUSTA", toolbarStation(activity).getText().toString());
        // For this station the customer-service tile shows and the commercial tile is INVISIBLE,
        // which keeps its place in the layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonCustomer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ButtonCommercial).getVisibility());

        // The trains tile opens the two-station search with this station already set as departure.
        activity.findViewById(R.id.ButtonTrainStations).performClick();
        idle();
        assertTrue(screen(activity) instanceof FragmentTwoStation);
        assertEquals("SEVILLA-SANTA JUSTA",
                ((Button) activity.findViewById(R.id.fragment_two_station_departure_stations_button)).getText().toString());
    }

    @Test
    public void trainsBetweenTheClosestStationAndAChosenOneAreSearchedAndRemembered() {
        MainActivity activity = startAtAtocha();
        drawer(activity, MainMenuOptions.TRAINS);
        // With the user at Atocha, the departure button starts on the nearest station.
        assertEquals("MADRID-PUERTA DE ATOCHA",
                ((Button) activity.findViewById(R.id.fragment_two_station_departure_stations_button)).getText().toString());
        // There are no recent searches yet, so the recent list is not visible.
        assertTrue(activity.findViewById(R.id.fragment_two_station_recent_list).getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.fragment_two_station_arrival_stations_button).performClick();
        idle();
        tapStation(activity, "BARCELONA-SANTS");
        idle();
        Button search = activity.findViewById(R.id.fragment_two_station_search_button);
        // With both stations set, the search button is enabled.
        assertTrue(search.isEnabled());
        search.performClick();
        idle();

        assertTrue(screen(activity) instanceof FragmentWebview);
        assertEquals(FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, ((FragmentWebview) screen(activity)).getContentId());
        // The disabled-favourite item is the offer to add this route, shown because it is not
        // stored yet.
        assertNotNull(activity.getToolbar().getMenu().findItem(R.id.action_favourites_disabled));
        // Atocha's id 60000 and Sants' 71801 are kept as the route's two ends.
        assertEquals("60000", PreferenceManager.getDepartureFavoritesStation(activity));
        assertEquals("71801", PreferenceManager.getArrivalFavoritesStation(activity));
        // The search is saved as the first recent two-station search, with both ids and the
        // local-train flag.
        RecentSearch stored = new AppDataBaseSQLiteHelper(activity).fetchByType(RecentSearch.SEARCH_TYPE.TWO_STATION).get(0);
        assertEquals("60000", stored.stationID);
        assertEquals("71801", stored.destID);
        assertTrue(stored.isTrainTypeLocalTrain());
    }

    @Test
    public void aRecentRouteRepeatsItsSearch() {
        // Seeded before the activity starts, so the trains screen reads it when it opens.
        new AppDataBaseSQLiteHelper(RuntimeEnvironment.getApplication()).addRecentSearch(new RecentSearch(
                RecentSearch.SEARCH_TYPE.TWO_STATION, "departures", "51003", "50500", "Sevilla-Santa Justa", "Córdoba", true, false, false));
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.TRAINS);
        ListView recent = activity.findViewById(R.id.fragment_two_station_recent_list);
        View row = recent.getAdapter().getView(0, null, recent);
        // The row text is the two stored names passed through the formatting string, not names
        // looked up in the stations database.
        assertEquals(activity.getString(R.string.two_stations_recent_search, "Sevilla-Santa Justa", "Córdoba"),
                ((TextView) row.findViewById(R.id.main_fragment_twostation_recent_searches_list_item_station)).getText().toString());
        // Tapping the row reruns the stored route and opens the two-station results page.
        recent.performItemClick(row, 0, 0);
        idle();
        assertEquals(FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, ((FragmentWebview) screen(activity)).getContentId());
    }

    /** From a station list, opens its map and chooses ZARAGOZA-DELICIAS (04040) there. */
    private static void chooseZaragozaOnTheMap(MainActivity activity) {
        // The map item goes straight to the current fragment instead of through the toolbar.
        screen(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        idle();
        assertTrue(screen(activity) instanceof FragmentMap);
        // The map is a child fragment in the map container, and its callback receives the station
        // as the map's own selection would.
        MapFragment map = (MapFragment) screen(activity).getChildFragmentManager().findFragmentById(R.id.fragment_map_container);
        // The station is read by id 04040 from the stations database and converted to the map's
        // station type.
        map.getCallback().stationSelected(new StationsSQLiteHelper(activity).fetchStationbyLongStationID("04040").toElcanoStation());
        idle();
    }

    @Test
    public void theMapItemShowsTheMapThatHandsItsStationOnToo() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.TRAINS);
        activity.findViewById(R.id.fragment_two_station_departure_stations_button).performClick();
        idle();
        chooseZaragozaOnTheMap(activity);
        // The map hands the station back to the button that opened the list, here the departure
        // one.
        assertTrue(screen(activity) instanceof FragmentTwoStation);
        assertEquals("ZARAGOZA-DELICIAS",
                ((Button) activity.findViewById(R.id.fragment_two_station_departure_stations_button)).getText().toString());

        // browsing from a drawer option, the map opens that option's page for the station
        drawer(activity, MainMenuOptions.STATION_SERVICES);
        chooseZaragozaOnTheMap(activity);
        assertTrue(screen(activity) instanceof FragmentStationServices);
        assertEquals("04040", PreferenceManager.getSelectedStation(activity));
    }

    @Test
    public void aTrainNumberIsLookedUpAndARecentTrainOpensItsPage() throws Exception {
        // Seeds a recent search for train 00123, with its commercial type set to AVE.
        RecentSearch recent = new RecentSearch(RecentSearch.SEARCH_TYPE.TRAIN, "", "", "", "", "", "00123", false, true, false);
        recent.setCommercialType("AVE");
        new AppDataBaseSQLiteHelper(RuntimeEnvironment.getApplication()).addRecentSearch(recent);
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.TRAIN);
        // With no number typed, the search button starts disabled.
        assertFalse(activity.findViewById(R.id.fragment_train_search_button).isEnabled());

        ((EditText) activity.findViewById(R.id.fragment_train_edittext_trainid)).setText("4 56");
        activity.findViewById(R.id.fragment_train_search_button).performClick();
        // the lookup's address is hidden: no answer comes, so the general error
        Dialog error = waitFor(() -> dialogWith(activity.getString(R.string.fail_dialog_general_message)));
        assertNotNull(error);
        error.dismiss();
        // The failed lookup adds no recent train, so only the seeded one remains.
        assertEquals(1, new AppDataBaseSQLiteHelper(activity).fetchByType(RecentSearch.SEARCH_TYPE.TRAIN).size());

        ListView list = activity.findViewById(R.id.fragment_train_recent_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("00123", ((TextView) row.findViewById(R.id.recent_train_list_item_station)).getText().toString());
        assertEquals("AVE", ((TextView) row.findViewById(R.id.recent_train_list_item_train_type)).getText().toString());
        // Tapping the recent train opens its results page and stores its id 00123 as the current
        // train.
        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(FragmentWebview.CONTENT_ID.TRAIN_RESULTS, ((FragmentWebview) screen(activity)).getContentId());
        assertEquals("00123", PreferenceManager.getTrainId(activity));
    }

    /**
     * Inserts a favourites row directly. The columns filled pick its kind: a train id, one
     * station, one station with a direction, or two stations.
     */
    private static void favourite(String one, String two, String train, String type, String direction) {
        ContentValues row = new ContentValues();
        row.put("stationOneId", one);
        row.put("stationTwoId", two);
        row.put("trainId", train);
        row.put("searchType", type);
        row.put("departureArrivals", direction);
        new AppDataBaseSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(AppDataBaseSQLiteHelper.NAME_TABLE_FAVOURITES, null, row);
    }

    private static RecyclerView favourites(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fragment_favourites_list);
        // A RecyclerView creates view holders only after layout, so it is measured and laid out at
        // 1000 by 2000 px; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static void tapFavourite(MainActivity activity, int position) {
        // Lays the list out again first, so the holders match the adapter after any removal.
        favourites(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void eachKindOfFavouriteOpensItsScreenAndASwipeDeletesIt() throws Exception {
        favourite("", "", "00123", "AVE", "");
        favourite("17000", "", "", "Servicios de estación", "");
        favourite("50500", "", "", "Cercanías", "Salidas");
        favourite("60000", "71801", "", "AV, LD y MD", "");
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.FAVOURITES);
        RecyclerView list = favourites(activity);
        // The first lines in insertion order are the type and number, the name for 17000, the name
        // for 50500, and the stored route text.
        String[] lines = {"AVE 00123", "MADRID-CHAMARTIN-CLARA CAMPOAMOR", "CORDOBA", "Madrid-Atocha - Barcelona-Sants"};
        for (int i = 0; i < lines.length; i++) {
            assertEquals(lines[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.main_fragment_favourites_list_item_line_one)).getText().toString());
        }

        // a train is looked up first (hidden address: the general error)
        tapFavourite(activity, 0);
        waitFor(() -> dialogWith(activity.getString(R.string.fail_dialog_general_message))).dismiss();
        // Calls the swipe callback directly, as ItemTouchHelper would after a left swipe. This
        // removes the train favourite from the database and the adapter.
        new SimpleItemTouchHelperCallback((FavouritesListAdapter) list.getAdapter(), activity)
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // Four were seeded and one was swiped away, so three remain in each.
        assertEquals(3, new AppDataBaseSQLiteHelper(activity).fetchAllFavourites().size());
        assertEquals(3, list.getAdapter().getItemCount());

        // Positions have moved up, so 0 is now the station-services favourite.
        tapFavourite(activity, 0);
        idle();
        assertTrue(screen(activity) instanceof FragmentStationServices);
        assertEquals("17000", PreferenceManager.getSelectedStation(activity));
        // Back returns to the favourites list before the next tap.
        activity.onBackPressed();
        idle();

        // The one-station favourite with a direction opens departures and stores 50500.
        tapFavourite(activity, 1);
        idle();
        assertEquals(FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, ((FragmentWebview) screen(activity)).getContentId());
        assertEquals("50500", PreferenceManager.getDepartureFavoritesStation(activity));
        activity.onBackPressed();
        idle();

        // The two-station favourite opens the route results between 60000 and 71801.
        tapFavourite(activity, 2);
        idle();
        assertEquals(FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, ((FragmentWebview) screen(activity)).getContentId());
        assertEquals("60000", PreferenceManager.getDepartureFavoritesStation(activity));
        assertEquals("71801", PreferenceManager.getArrivalFavoritesStation(activity));
    }

    @Test
    public void aNameWithAnAccentIsFoundAsTyped() {
        // Only the id and names are set, so this station has no coordinates or zone flags.
        ContentValues row = new ContentValues();
        row.put("stationID", "15100");
        row.put("shortName", "León");
        row.put("longName", "LEÓN");
        new StationsSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("Stations", null, row);
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.DEPARTURES);
        ((EditText) activity.findViewById(R.id.fragment_station_list_search)).setText("león");
        assertEquals(List.of("LEÓN"), names(stations(activity)));
    }

    @Test
    public void aRowTappedRightAfterASwipeOpensNoOtherFavourite() {
        favourite("", "", "00123", "AVE", "");
        favourite("17000", "", "", "Servicios de estación", "");
        favourite("50500", "", "", "Cercanías", "Salidas");
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.FAVOURITES);
        RecyclerView list = favourites(activity);
        // The services row's view is taken before the swipe, so the click lands on the row that
        // was at position 1.
        View services = list.findViewHolderForAdapterPosition(1).itemView;
        new SimpleItemTouchHelperCallback((FavouritesListAdapter) list.getAdapter(), activity)
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        services.performClick();
        idle();
        // Had the tap used the row's old position 1, it would now reach the 50500 departures
        // favourite and show a web page.
        assertFalse(screen(activity) instanceof FragmentWebview);
    }

    @Test
    public void aTrainLookupStillRunningWhenTheAppIsClosedIsDropped() {
        favourite("", "", "00123", "AVE", "");
        // Accepted in advance because this test builds the activity itself rather than through
        // startAccepted.
        PreferenceManager.setConditionsAccepted(true, RuntimeEnvironment.getApplication());
        // Runs the same close-while-pending sequence from each screen that starts a train lookup:
        // a typed number and a train favourite.
        for (MainMenuOptions option : new MainMenuOptions[]{MainMenuOptions.TRAIN, MainMenuOptions.FAVOURITES}) {
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            drawer(app.get(), option);
            if (option == MainMenuOptions.TRAIN) {
                ((EditText) app.get().findViewById(R.id.fragment_train_edittext_trainid)).setText("4 56");
                app.get().findViewById(R.id.fragment_train_search_button).performClick();
            } else {
                tapFavourite(app.get(), 0);
            }
            // the app is closed before the lookup's answer comes
            app.pause().stop().destroy();
            // Idles after destroy so any late answer is handled; the test passes if nothing
            // throws.
            idle();
        }
    }
}
