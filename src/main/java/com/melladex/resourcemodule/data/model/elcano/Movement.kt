/*
 * Groups a list of departure rows with the origin and destination stations they connect.
 */
package com.melladex.resourcemodule.data.model.elcano

data class Movement(
    val departures: List<MovementRow>,
    val originStation: MovementStation,
    val destinationStation: MovementStation
)
