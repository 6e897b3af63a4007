/*
 * Describes a station by identifier, long and short names, and optional observation text.
 */
package com.melladex.resourcemodule.data.model.elcano

data class MovementStation(
    val observation: String?,
    val stationId: String,
    val stationLongName: String,
    val stationShortName: String
)
