/*
 * Declares a module-internal station code constant for widget configuration.
 */
package com.melladex.elcanomovil.widget.configuration

internal const val STATION_DEFAULT_CODE = "17000"
