/*
 * Saved search whose five fields all default to empty strings, so it can be built without
 * arguments.
 */
package com.melladex.resourcemodule.data.model.elcano

data class Favourite(
        var stationOne: String = "",
        var stationTwo: String = "",
        var stationTrain: String = "",
        var searchType: String = "",
        var departureArrivals: String = ""
)
