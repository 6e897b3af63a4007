/*
 * Drives the journey home-screen widget under Robolectric. A widget id comes from the shadow
 * AppWidgetManager, the configure activity is run by real clicks on the station selector, and the
 * widget's drawn view, its list service factory and WidgetMovementProvider are then checked.
 * Header texts are drawn as bitmaps, so checks compare pixels with Bitmap.sameAs against
 * ComponentsUtils.createBitmapFromText given the same string, font and size. The ViewModel factory
 * singleton and the location handler are process-wide, so tests reset them.
 */
package com.melladex.widgets.journey

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.melladex.elcanomovil.MainActivity
import com.melladex.elcanomovil.MainActivityTest
import com.melladex.elcanomovil.MainActivityTest.idle
import com.melladex.elcanomovil.StationsJourneyTest
import com.melladex.elcanomovil.R
import com.melladex.resourcemodule.data.database.AppDataBaseSQLiteHelper
import com.melladex.resourcemodule.data.local.LocationHandlerImpl
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.model.elcano.Movement
import com.melladex.resourcemodule.data.model.elcano.MovementRow
import com.melladex.resourcemodule.data.model.elcano.MovementStation
import com.melladex.resourcemodule.data.model.elcano.RecentSearch
import com.melladex.resourcemodule.data.model.elcano.Train
import com.melladex.resourcemodule.data.usecases.movements.MovementsRepository
import com.melladex.resourcemodule.ui.StationListViewModel
import com.melladex.resourcemodule.ui.StationSelectorFragment
import com.melladex.resourcemodule.utils.ComponentsUtils
import com.melladex.widgets.journey.config.MyJourneyConfigurationViewModel
import com.melladex.widgets.journey.config.MyJourneyDataManager
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The journey widget: configure, draw, swap, open the app, load. */
@RunWith(RobolectricTestRunner::class)
class MyJourneyAppWidgetTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow manager both creates widget ids and returns each widget's current RemoteViews
     * inflated as a View.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /** AndroidViewModelFactory keeps the first Application it saw; each test has its own. */
    @Before
    fun forgetTheViewModelFactory() {
        // Setting the static to null makes the next AndroidViewModelFactory.getInstance call build
        // a factory for the current Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
                .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Expects the ImageView to hold a BitmapDrawable, which is how the widget shows its drawn
     * text.
     */
    private fun bitmapOf(view: View, id: Int): Bitmap =
            (view.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    /** The widget as the user adds it: two stations picked from the selector's list, then a train type. */
    private fun addConfiguredWidget(highSpeed: Boolean = true): Pair<Int, Activity> {
        val id = widgets.createWidget(MyJourneyAppWidget::class.java, R.layout.my_journey_app_widget)
        val activity = Robolectric.buildActivity(MyJourneyAppWidgetConfigureActivity::class.java,
                Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        // Row 0 for departure and row 1 for arrival, so origin and destination differ, which the
        // first test checks.
        for ((button, row) in listOf(R.id.journey_departure_stations_button to 0, R.id.journey_arrival_stations_button to 1)) {
            activity.findViewById<View>(button).performClick()
            idle()
            val list = activity.findViewById<ListView>(R.id.fragment_station_list_station_list)
            // The selector's list fills asynchronously; clicking before it has rows would pick
            // nothing.
            MainActivityTest.waitFor { list.adapter.count > 0 }
            shadowOf(list).performItemClick(row)
            idle()
        }
        // The first test reads the saved journey back as high-speed after this click, with the
        // search's trainTypeLocalTrain "false".
        if (highSpeed) activity.findViewById<View>(R.id.journey_toggle_train_type_others).performClick()
        // Search saves the journey and ends the activity; the first test reads RESULT_OK and the
        // widget id from its result.
        activity.findViewById<View>(R.id.journey_search_button).performClick()
        idle()
        return id to activity
    }

    @Test
    fun configuringTwoStationsAndATypeSavesTheJourneyAddsTheSearchAndDrawsTheHeader() {
        val (id, activity) = addConfiguredWidget()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        val journey = MyJourneyDataManager.loadJourneyWidget(app, id)!!
        assertTrue(journey.isHighSpeed)
        assertTrue(journey.originStation != journey.destStation)
        // Index 0 of the two-station searches is taken as the one this configuration added.
        val search = AppDataBaseSQLiteHelper(app).fetchByType(RecentSearch.SEARCH_TYPE.TWO_STATION)[0]
        // Three values are compared as one list, so a mismatch shows all of them in a single
        // failure message.
        assertEquals(listOf(journey.originStation, journey.destStation, "false"),
                listOf(search.stationID, search.destID, search.trainTypeLocalTrain.toString()))

        val widget = widgets.getViewFor(id)
        val title = app.getString(R.string.movement_header_journey, journey.originStationName, journey.destStationName)
        // The title is built with movement_header_journey from the saved station names; sameAs is
        // true only for the same size and pixels, so font and textSize must match what the widget
        // drew.
        assertTrue(bitmapOf(widget, R.id.widget_header_journey).sameAs(ComponentsUtils.createBitmapFromText(app, title,
                typeface = "VerdanaBold.ttf", textSize = app.resources.getDimension(R.dimen.widget_header_title_textsize))))
        assertTrue(bitmapOf(widget, R.id.widget_header_traintype).sameAs(ComponentsUtils.createBitmapFromText(app,
                app.getString(R.string.movement_header_type_highspeed), textSize = app.resources.getDimension(R.dimen.widget_header_textsize))))
    }

    @Test
    fun aRowOpensTheAppOnTheWidgetScreen() {
        val (id, _) = addConfiguredWidget()

        // The list's rows and its empty view share one pending intent.
        widgets.getViewFor(id).findViewById<View>(R.id.appwidget_empty_view).performClick()
        // Only the first started activity is read, so it must be MainActivity, opened on
        // widget_fragment.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("widget_fragment", started.getStringExtra("start_fragment"))
    }

    @Test
    fun theSwapActionExchangesOriginAndDestination() {
        val (id, _) = addConfiguredWidget()
        val before = MyJourneyDataManager.loadJourneyWidget(app, id)!!

        // A tap on the header container is the swap action; idle lets its handling finish before
        // the journey is read back.
        widgets.getViewFor(id).findViewById<View>(R.id.widget_header_container).performClick()
        idle()

        val after = MyJourneyDataManager.loadJourneyWidget(app, id)!!
        assertEquals(listOf(before.destStation, before.destStationName, before.originStation, before.originStationName),
                listOf(after.originStation, after.originStationName, after.destStation, after.destStationName))
    }

    @Test
    fun aFailedLoadShowsTheErrorViewWithTheUpdateTime() {
        val (id, _) = addConfiguredWidget()
        val widget = widgets.getViewFor(id)

        // The host binds the list service and asks for the data; the departures address is hidden.
        val factory = Robolectric.setupService(MyJourneyWidgetService::class.java)
                .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // onDataSetChanged runs the load that fills the list; here it fails, leaving count 0.
        factory.onDataSetChanged()
        idle()

        assertEquals(0, factory.count)
        // Android gives a broadcast with a class only to that class, never to the widget's waiting receiver.
        assertNull(shadowOf(app).broadcastIntents.last { it.action == WidgetMovementProvider.RELOAD_ACTION }.component)
        // After the failure the loading view is gone, an update time is drawn, and the empty
        // view's title is the generic error text.
        assertEquals(View.GONE, widget.findViewById<View>(R.id.appwidget_loading_view).visibility)
        assertNotNull(widget.findViewById<ImageView>(R.id.widget_header_updated_time).drawable)
        assertTrue(bitmapOf(widget, R.id.empty_title).sameAs(ComponentsUtils.createBitmapFromText(app,
                app.getString(R.string.generic_error_title), typeface = "VerdanaBold.ttf",
                textSize = app.resources.getDimension(R.dimen.widget_emptyview_textsize))))
    }

    @Test
    fun aTrainOverAnHourLateShowsItsDelayLine() {
        // Widget id 7 gets a saved journey without going through the configure screen; the
        // provider below reads it by that id.
        MyJourneyDataManager.saveJourneyWidget(app, 7, "1", "A", "2", "B", true)
        val planned = Date()
        // 62 minutes after the planned time, just over the hour.
        val late = Date(planned.time + 62 * 60_000)
        val row = MovementRow(planned, late, planned, late, null, "", "3", Train("123", "AVE", "1", null, "2"))
        // A stub repository returning one movement with that row, so no network is involved.
        val repository = object : MovementsRepository {
            override fun fetchMovements(origin: String, destination: String, trainType: String, count: Int) =
                    Single.just(Movement(listOf(row), MovementStation(null, "1", "A", "A"), MovementStation(null, "2", "B", "B")))
            override fun fetchStation(stationId: String): ElcanoStation? = null
        }
        val provider = WidgetMovementProvider(app, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7), repository)
        provider.onDataSetChanged()

        // The row at count - 1 must use the delayed layout.
        val views = provider.getViewAt(provider.count - 1)
        assertEquals(R.layout.item_widget_movement_delayed, views.layoutId)
        // RemoteViews.apply inflates the row into a real View, so the delay line's visibility can
        // be read.
        assertEquals(View.VISIBLE, views.apply(app, FrameLayout(app)).findViewById<View>(R.id.row_departure_delay).visibility)
    }

    @Test
    fun theStationSelectorLeavesNoObserverOnTheSettingsViewItReplaces() {
        val activity = openTheDepartureSelector()

        // The settings view is gone while the selector shows; the settings outlive it, its observers do not.
        val settings = ViewModelProvider(activity).get(MyJourneyConfigurationViewModel::class.java)
        // The ViewModel is scoped to the activity and survives the view swap; no observer may
        // remain on initialStationName once the settings view is replaced.
        assertFalse(settings.initialStationName.hasObservers())
    }

    /** The selector's location: a request that comes back empty, then granted; a fix that reaches the list late; each row's own distance. */
    @Test
    fun theSelectorsDistanceOrderFollowsTheButtonsAndTheRowsShowTheirOwnDistance() {
        // The location singleton outlives the tests run before this one: it starts with none.
        StationsJourneyTest().noLocation()
        val activity = openTheDepartureSelector()
        val selector = activity.supportFragmentManager.findFragmentById(R.id.journey_configuration_container) as StationSelectorFragment
        // Request code 100 with empty arrays is how Android reports an interrupted permission
        // request; the location dialog must follow.
        selector.onRequestPermissionsResult(100, emptyArray(), IntArray(0))
        assertNotNull(MainActivityTest.dialogWith(app.getString(R.string.location_dialog_title)))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permission is granted in the shadow first, then reported granted, so the selector can
        // start listening for a location.
        selector.onRequestPermissionsResult(100, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val list = activity.findViewById<ListView>(R.id.fragment_station_list_station_list)
        val location = LocationHandlerImpl.getInstance()
        // Waits for the full list of 9 stations and for a subscriber on the location publisher.
        MainActivityTest.waitFor { list.adapter.count == 9 && location.locationPublisher().hasObservers() }
        // Made before any fix, so this model has no location when it first loads.
        val unsorted = StationListViewModel(app, false)
        val atocha = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.4066; longitude = -3.6908 }
        try {
            // The fix is there before the list has sorted by it: distance is chosen, then shown once sorted.
            location.setCurrentLocation(atocha)
            activity.findViewById<View>(R.id.fragment_station_list_loc_button).performClick()
            location.onLocationChanged(atocha)
            val shown = { (0 until list.adapter.count).map { list.adapter.getItem(it) as StationBase } }
            // takeIf gives null until the shown order equals the order by distance to the fix and
            // the list is visible.
            MainActivityTest.waitFor { shown().takeIf { it == it.sortedBy { s -> s.distanceTo(atocha) } && list.visibility == View.VISIBLE } }

            // A row made again for the station without coordinates shows no distance.
            val near = list.adapter.getView(0, null, list)
            // The first row, the station closest to the fix, shows "7 m".
            assertEquals("7 m", near.findViewById<TextView>(R.id.station_distance).text.toString())
            // The near row is reused as convertView for station 18000; its distance must come out
            // blank, not the "7 m" left on the reused view.
            val again = list.adapter.getView(shown().indexOfFirst { it.stId == "18000" }, near, list)
            assertEquals("", again.findViewById<TextView>(R.id.station_distance).text.toString())

            // A model made before the fix came loads the alphabetical order its buttons show; the toggle gives distance.
            unsorted.loadStations()
            // The first load is alphabetical; after changeStationSortOrder the list must change
            // and equal that list sorted by distance to the fix.
            val first = MainActivityTest.waitFor { unsorted.stations().value }
            unsorted.changeStationSortOrder()
            idle()
            assertNotEquals(first, unsorted.stations().value)
            assertEquals(first.sortedBy { it.distanceTo(atocha) }, unsorted.stations().value)
        } finally {
            // Clears the location again, so tests run after this one also start without a fix.
            StationsJourneyTest().noLocation()
        }
    }

    /** A new widget's configure screen, with the selector of its departure station open. */
    private fun openTheDepartureSelector(): MyJourneyAppWidgetConfigureActivity {
        // Same opening steps as addConfiguredWidget, stopping once the departure selector is open.
        val id = widgets.createWidget(MyJourneyAppWidget::class.java, R.layout.my_journey_app_widget)
        val activity = Robolectric.buildActivity(MyJourneyAppWidgetConfigureActivity::class.java,
                Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        activity.findViewById<View>(R.id.journey_departure_stations_button).performClick()
        idle()
        return activity
    }
}
