/*
 * Models one saved search as a mutable data class: its kind, a request string, station ids and
 * names, and train filters that default to empty or false.
 */
package com.melladex.resourcemodule.data.model.elcano

data class RecentSearch(
    var type:SEARCH_TYPE
    , var request:String
    , var stationID:String
    , var destID:String
    , var stationName:String
    , var destName:String
    , var trainId:String = ""
    , var trainTypeLocalTrain:Boolean = false
    , var trainTypeAVE:Boolean = false
    , var trainTypeOthers:Boolean = false
    , var commercialType:String = ""
    ) {
    enum class SEARCH_TYPE {
        ONE_STATION,
        TWO_STATION,
        TRAIN
    }
    companion object {
        /**
         * These are plain vals rather than const, so Java code reads them through Companion
         * getters.
         */
        val ARRIVALS: String = "arrivals"
        val DEPARTURES: String = "departures"
    }
}
