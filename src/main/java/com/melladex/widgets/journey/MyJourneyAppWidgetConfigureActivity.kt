/*
 * Runs the setup screen for a new journey widget. It reads the widget id from the launching
 * intent, or closes at once if none was given. It shows a first configuration fragment, and
 * further screens are pushed through the ConfigActivityParent callbacks. The result stays
 * cancelled until taskDone builds the widget and returns RESULT_OK with the same id.
 */
package com.melladex.widgets.journey

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.melladex.resourcemodule.ui.ChildFragment
import com.melladex.resourcemodule.ui.StationSelectorFragment
import com.melladex.widgets.journey.config.MyJourneyConfigurationFragment
import com.applanticstudio.widgets.R

/**
 * The configuration screen for the [MyJourneyAppWidget] AppWidget.
 */
class MyJourneyAppWidgetConfigureActivity : AppCompatActivity(), ConfigActivityParent {

    /**
     * Holds INVALID_APPWIDGET_ID until onCreate reads the real id, and taskDone and widgetId() use
     * this value later.
     */
    private var mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun widgetId() = mAppWidgetId

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // The cancelled result is set first, so if the user backs out or the activity finishes
        // before taskDone, the host gets RESULT_CANCELED and does not add the widget.
        setResult(Activity.RESULT_CANCELED)

        setContentView(R.layout.my_journey_app_widget_configure)

        // Find the widget id from the intent.
        val extras = intent.extras
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a valid id there is no widget to configure, so the activity finishes with
            // the cancelled result set above.
            finish()
            return
        }

        setUpToolbar()

        // This uses the default arguments, so the first fragment gets no back-stack entry and a
        // back press from it closes the activity.
        startFragmentTransaction(MyJourneyConfigurationFragment())
    }

    /**
     * Each call replaces whatever fills the container; a null tag means the change is not
     * recorded, so it cannot be undone with back.
     */
    private fun startFragmentTransaction(fragment: Fragment, tag: String? = null, animated: Boolean = false){
        supportFragmentManager
            .beginTransaction().apply {
                if (animated) setCustomAnimations(
                    R.anim.animation_enter,
                    R.anim.animation_leave,
                    R.anim.animation_enter_back,
                    R.anim.animation_leave_back
                )
                replace(R.id.journey_configuration_container, fragment)
                if (tag != null) addToBackStack(tag)
                commit()
            }
    }

    override fun goToNextFragment(fragment: Fragment){
        // Every pushed screen is animated and recorded under the same back-stack tag, so each back
        // press pops one screen.
        startFragmentTransaction(fragment, "PUSH_STATION_LIST", true)
    }

    override fun taskDone() {
        // It is the responsibility of the configuration activity to update the app widget
        val appWidgetManager = AppWidgetManager.getInstance(this)
        // The widget is built before the result is sent, so the host gets a widget that is already
        // set up.
        MyJourneyAppWidget.createWidget(appWidgetManager, mAppWidgetId, this)
        // Make sure we pass back the original appWidgetId
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId)
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }

    override fun onBackPressed() {
        supportFragmentManager.findFragmentById(R.id.journey_configuration_container).run {
            // When leaving a station selector, its inner fragment is told to fade; the cast needs
            // that inner fragment to be a ChildFragment.
            if (this is StationSelectorFragment)
                (childFragmentManager.findFragmentById(R.id.fragment_container) as ChildFragment)
                    .setShouldFadeView(true)
        }

        // If a pushed screen was popped, the activity stays open; with an empty back stack, the
        // default handling finishes it as cancelled.
        if (supportFragmentManager.popBackStackImmediate())
            return

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow uses the same back logic, so it also pops pushed screens
            // before it closes the activity.
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    private fun setUpToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setIcon(R.color.transparent)
            setTitle(R.string.widget_toolbar_title)

            // The title is written into the toolbar's own TextView because the standard title
            // display is turned off above.
            findViewById<View>(R.id.toolbar)
                .findViewById<TextView>(R.id.textViewTitle)
                .text = getString(R.string.widget_toolbar_title)

            findViewById<View>(R.id.toolbar).findViewById<View>(R.id.imageViewIcon).visibility = View.GONE
            // The font file is loaded from the app's assets for each toolbar text view.
            findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.textViewTitle).typeface = Typeface.createFromAsset(assets, "Verdana.ttf")
            findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.textViewStation).typeface = Typeface.createFromAsset(assets, "Verdana.ttf")
            findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.textViewSubTitleStation).typeface = Typeface.createFromAsset(assets, "Verdana.ttf")
        }
    }
}
