/*
 * Stores each journey widget's settings as one JSON string in a private SharedPreferences file,
 * under a key built from a fixed prefix and the widget id. The station-based save reduces the
 * stations to id and short name and then calls the string-based save. That save wraps the values
 * and the current time in a MyJourneyInput. Loading returns null for a missing entry, an empty
 * entry or malformed JSON. Deleting removes the widget's key.
 */
package com.melladex.widgets.journey.config

import android.content.Context
import android.content.SharedPreferences
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.model.widget.MyJourneyInput
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date

class MyJourneyDataManager {

    companion object {

        private const val PREFS_NAME = "com.applanticstudio.widgets.journey.MyJourneyAppWidget"
        /**
         * Widget id 42 gives the key "appwidget_42", so each widget id owns exactly one entry.
         */
        private const val PREF_PREFIX_KEY = "appwidget_"


        // Store the journey between the two stations for this widget
        internal fun saveJourneyWidget(
            context: Context,
            appWidgetId: Int,
            origin: ElcanoStation,
            destination: ElcanoStation,
            isHighSpeed: Boolean
        ) {
           // Takes shortName, not the longName that the setup screen displays.
           saveJourneyWidget(context,appWidgetId,origin.stId,origin.shortName,destination.stId,destination.shortName,isHighSpeed)
        }

        // Write the journey as JSON to the SharedPreferences object for this widget
        internal fun saveJourneyWidget(
            context: Context,
            appWidgetId: Int,
            originId: String,
            originName: String,
            destinationId: String,
            destinationName: String,
            isHighSpeed: Boolean
        ) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()

            val gson = Gson()


            // Build the wrapping struct
            val inputDataObject = MyJourneyInput(
                originId,
                originName,
                destinationId,
                destinationName,
                isHighSpeed,
                Date().time
            )

            // Convert the struct to String for saving in SharedPreferences
            val jsonInputData = gson.toJson(inputDataObject)
            // Saving again for the same widget id overwrites the earlier JSON, including its
            // timestamp, which is taken from Date().time in milliseconds.
            prefs.putString(PREF_PREFIX_KEY + appWidgetId, jsonInputData)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.apply()
        }

        // Read the journey from the SharedPreferences object for this widget.
        // Returns null if there is no journey saved
        internal fun loadJourneyWidget(context: Context, appWidgetId: Int): MyJourneyInput? {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val gson = Gson()
            try {
                val jsonInputData =
                    prefs.getString(PREF_PREFIX_KEY + appWidgetId, "")
                // The "" default means a missing key and a stored empty string both fall through
                // to null.
                if (jsonInputData != null && jsonInputData.isNotEmpty()) {
                    return gson.fromJson(jsonInputData, MyJourneyInput::class.java)
                }
            } catch (e: JsonSyntaxException) {
                // Malformed JSON is printed to standard output and swallowed, so the caller just
                // gets null.
                print(e.message)
            }
            return null
        }

        internal fun deleteJourneyWidget(context: Context, appWidgetId: Int) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            // Removing a key that was never saved has no effect.
            prefs.remove(PREF_PREFIX_KEY + appWidgetId)
            prefs.apply()
        }
    }
}
