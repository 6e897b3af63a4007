/*
 * Groups a widget's departure rows with their origin and destination stations.
 */
package com.melladex.elcanomovil.widget.model

internal data class Movement(
        val departures: List<MovementRow>,
        val originStation: MovementStation,
        val destinationStation: MovementStation)
