/*
 * Holds one notification setting for a station and destination pair, with a time window, a set
 * time, days, a type and an enabled value.
 */
package com.melladex.resourcemodule.data.model.elcano

/**
 * Only id has a default, -1, so all other seventeen properties must be passed when constructing
 * it.
 */
data class NotificationModel (
    var id:Int = -1,
    var stationID: String,
    var stationName: String,
    var stationShortName:String,
    var destID: String,
    var destName: String,
    var destShortName:String,
    var from_hour:Int,
    var from_minute:Int,
    var to_hour:Int,
    var to_minute:Int,
    var hour: Int,
    var minute: Int,
    var days: Byte,
    var suscriptionType:String,
    var enabled:Int,
    var trainType: String,
    var plannedTime:String
 )
