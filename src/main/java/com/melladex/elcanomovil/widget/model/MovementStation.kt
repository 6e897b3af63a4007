/*
 * Station identity with long and short names plus optional observation text.
 */
package com.melladex.elcanomovil.widget.model

internal data class MovementStation(
    val observation: String?,
    val stationId: String,
    val stationLongName: String,
    val stationShortName: String
)
