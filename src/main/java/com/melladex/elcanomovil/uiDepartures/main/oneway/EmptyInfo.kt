/*
 * Holds the title, message and icon resource ids shown when the train list is empty. The companion
 * object keeps four fixed presets, and callers pick the one that matches why the list is empty
 * rather than building their own.
 */
package com.melladex.elcanomovil.uiDepartures.main.oneway

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melladex.elcanomovil.uiDepartures.R

/**
 * Información de la pantalla cuando la lista de trenes esta vacia
 *
 */
data class EmptyInfo(
        @StringRes val title: Int,
        @StringRes val message: Int,
        @DrawableRes val icon: Int
) {
    companion object {
        /**
         * Preset for a general failure; it reuses the shared generic error message instead of a
         * screen-specific one.
         */
        val error = EmptyInfo(
                R.string.circulation_no_results_title_error,
                R.string.generic_error_message,
                R.drawable.ic_result_error
        )

        /**
         * Uses the same icon as the origin-or-destination preset; only the texts differ.
         */
        val errorOriginStation = EmptyInfo(
                R.string.circulation_no_station_title,
                R.string.circulation_no_station_message,
                R.drawable.ic_no_results
        )

        val noCirculations = EmptyInfo(
                R.string.circulation_no_results_title,
                R.string.circulation_no_results_message,
                R.drawable.ic_result_empty
        )

        val errorOriginOrDestinationStation = EmptyInfo(
                R.string.circulation_no_station_to_title,
                R.string.circulation_no_station_to_message,
                R.drawable.ic_no_results
        )
    }
}
