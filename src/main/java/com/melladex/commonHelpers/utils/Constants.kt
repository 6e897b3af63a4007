/*
 * Shared string constants: two base addresses, a quoted image address and plain identifiers that
 * other code refers to.
 */
package com.melladex.commonHelpers.utils

object Constants {
    const val URL_BASE = "https://portal.example/"
    const val URL_NO_APP = "http://company.example"
    /**
     * Double-quote characters are joined at both ends, so the value carries its own quotes and can
     * be pasted into markup as a quoted attribute.
     */
    const val METATAG_IMAGE_URL = "\"" +
            "https://firebasestorage.googleapis.com/v0/b/" +
            "PROJECT_ID_PLACEHOLDER.appspot.com/o/Salidas_squared.jpg?" +
            "alt=media&token=TOKEN_PLACEHOLDER" + "\""

    /**
     * The remaining values are plain strings, mostly camel-case words matching their constant
     * names.
     */
    const val JOURNEY = "journey"
    const val ORIGIN_STATION_CODE = "originStationCode"
    const val DESTINATION_STATION_CODE = "destinationStationCode"
    const val TRAIN = "train"
    const val COMMERCIAL_SERVICE = "commercialService"
    const val COMMERCIAL_NUMBER = "commercialNumber"
    const val COMMERCIAL_STOP_TYPE = "commercialStopType"
    const val TRAFFIC_TYPE = "trafficType"
    const val LAUNCHING_DATE = "launchingDate"
    const val IOS_PACKAGE = "com.example.iosapp"
    const val ARRIVALS = "arrivals"
    const val DEPARTURES = "departures"
    const val ALL_CONTROL_POINTS = "allControlPoints"
}
