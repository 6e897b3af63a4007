/*
 * Collects the module's shared settings in a companion object, read as Constants.NAME with no
 * instance. Most are compile-time const values. CONECTOR_HOST and START_FRAGMENT are var, and
 * FRAGMENTS and HEADERS are built when the class initialises, so those four are the only values
 * that can change at runtime. Any change is seen by every reader in the process.
 */
package com.melladex.resourcemodule.utils

class Constants {
    companion object {
        const val PARAMS = "Ll8WR7KPbYnC1bxE3ANgZPGtAPiaJJOd9HHB85ubkrmcTd2Wt00qG7x+Y4YcepyVJq3JfgJHGK33\nEuompWkIH32YDCoZNBlJqZmnUAn3NZU="
        /**
         * Declared var, so it can be reassigned at runtime, and readers get the latest assignment
         * rather than an inlined copy.
         */
        var CONECTOR_HOST = "4L3g+xWTZI6+eJZFS5r3th7HfJUuoh4WNQR3rTQQrhM="
        const val PARAM_PREVIOUS_TWOSTATION = "7mt1/kojBWN3vwqa8JT1bQ=="

        const val DEPARTURES_PATH = "VSS7nDXwMIWJ8OQptYbrMnVAFsGbYhHTmZaiQJf9XYA="

        const val FAVOURITES_BBDD_PARAMS = "iRfifvyTZ9VFlw+slpHB4IkX4n78k2fVRZcPrJaRweBrKxM7fYOaQYzV+HisOvti"

        const val NOTIFICATION_BBDD_PARAMS = "iRfifvyTZ9VFlw+slpHB4IkX4n78k2fVRZcPrJaRweCJF+J+/JNn1UWXD6yWkcHgiRfifvyTZ9VF\nlw+slpHB4IkX4n78k2fVRZcPrJaRweCJF+J+/JNn1UWXD6yWkcHg1DYkcKFnJPeffQSRaQ/JlA=="

        var START_FRAGMENT = "start_fragment"
        const val WIDGET_FRAGMENT = "widget_fragment"
        const val WIDGET_URL = "widget_url_to_load"
        val FRAGMENTS = arrayOf(
            "com.melladex.elcanomovil.ActionSelectFragment",
            "com.melladex.elcanomovil.ConfNotificationFragment",
            "com.melladex.elcanomovil.OneStationFragment",
            "com.melladex.elcanomovil.TwoStationFragment",
            "com.melladex.elcanomovil.StationsListFragment",
            "com.melladex.elcanomovil.WebViewFragment",
            "com.melladex.elcanomovil.EditNotificationFragment",
            "com.melladex.elcanomovil.TimeDialogFragment",
            "com.melladex.elcanomovil.TrainFragment",
            "com.melladex.elcanomovil.StationServicesFragment",
            "com.melladex.elcanomovil.CommercialAreaFragment",
            "com.melladex.elcanomovil.TimeTablesFragment",
            "com.melladex.elcanomovil.AccesibilityFragment",
            "com.melladex.elcanomovil.ContactFragment",
            "com.melladex.elcanomovil.InterestPagesFragment",
            "com.melladex.elcanomovil.AboutFragment",
            "com.melladex.elcanomovil.AlertEdition",
            "com.melladex.elcanomovil.DateDialogFragment")


        /**
         * A single shared mutable map whose anonymous subclass sets both position headers to "NO"
         * on creation; a put anywhere changes the headers every later reader sees.
         */
        val HEADERS = object : HashMap<String,String>(){
            private val serialVersionUID = 1L

            // Can use LAT_HEADER and LONG_HEADER even though they are declared below, because
            // const vals are inlined at compile time rather than assigned in declaration order.
            init {
                put(LONG_HEADER,"NO")
                put(LAT_HEADER, "NO")
            }
        }

        const val LAT_HEADER = "X-CanalMovil-PosLat"
        const val LONG_HEADER = "X-CanalMovil-PosLong"


        const val MAX_RECENT_SEARCHES = 6
        const val NAME_DB = "AppDB"
        const val NAME_DB_STATIONS = "StationsDB"
        const val DB_DEFAULT_ID = "185"
        const val DB_VERSION = "DBVersion"

    }
}
