/*
 * Defines a string key constant and the default image width and height.
 */
package com.melladex.avisa.utils

const val STATIONS_INITIALISED = "station_initialised_key"

/*
General configuration
 */
const val imageHeight = 100
const val imageWidth = 100
