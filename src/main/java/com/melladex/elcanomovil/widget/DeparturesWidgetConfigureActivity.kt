package com.melladex.elcanomovil.widget

import android.content.Context

import androidx.core.content.edit

private const val PREFS_NAME = "com.melladex.elcanomovil.widget.DeparturesWidget"
/**
 * Keys are prefix plus widget id, e.g. appwidget_42, so each widget instance keeps its own title.
 */
private const val PREF_PREFIX_KEY = "appwidget_"

// Write the prefix to the SharedPreferences object for this widget
fun saveTitlePref(context: Context, appWidgetId: Int, text: String) {
    // Mode 0 is MODE_PRIVATE; the edit block applies asynchronously by default.
    context.getSharedPreferences(PREFS_NAME, 0).edit {
        putString(PREF_PREFIX_KEY + appWidgetId, text)
    }
}

// Read the prefix from the SharedPreferences object for this widget.
// If there is no preference saved, get the default from a resource
fun loadTitlePref(context: Context, appWidgetId: Int): String {
    val prefs = context.getSharedPreferences(PREFS_NAME, 0)
    val titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null)
    return titleValue ?: context.getString(R.string.appwidget_text)
}

/**
 * Removes only this widget's key; other widgets' titles stay.
 */
fun deleteTitlePref(context: Context, appWidgetId: Int) {
    context.getSharedPreferences(PREFS_NAME, 0).edit {
        remove(PREF_PREFIX_KEY + appWidgetId)
    }
}
