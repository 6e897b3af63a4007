/*
 * Holds a date range as separate day, month and year strings, plus origin and destination station
 * ids, all defaulting to empty, with isCercanias defaulting to true.
 */
package com.melladex.resourcemodule.data.model.elcano

data class Timetable(var dayFrom:String = ""
                     , var monthFrom:String = ""
                     , var yearFrom:String = ""
                     , var dayTo:String = ""
                     , var monthTo:String = ""
                     , var yearTo:String = ""
                     , var stationIdFrom:String = ""
                     , var stationIdTo:String = ""
                     , var isCercanias:Boolean = true
)
