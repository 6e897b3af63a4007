/*
 * Holds one journey's planned and estimated origin departure and destination arrival times, with
 * status, platform and train.
 */
package com.melladex.resourcemodule.data.model.elcano

import java.util.Date

data class MovementRow(
    val originPlannedDepartureDate: Date,
    val originEstimatedDepartureDate: Date,
    val destinationPlannedArrivalDate: Date,
    val destinationEstimatedArrivalDate: Date,
    val line: String?,
    val status: String,
    val platform: String,
    val train: Train
) : WidgetListItem()
