/*
 * One departure as a widget list entry, with planned and estimated times at both ends, status,
 * platform and train.
 */
package com.melladex.elcanomovil.widget.model

import com.melladex.elcanomovil.domain.entities.circulation.AvldmdCirculation
import java.util.Date

/**
 * Line is the only nullable field, so consumers must handle its absence.
 */
internal data class MovementRow(
        val originPlannedDepartureDate: Date,
        val originEstimatedDepartureDate: Date,
        val destinationPlannedArrivalDate: Date,
        val destinationEstimatedArrivalDate: Date,
        val line: String?,
        val status: String,
        val platform: String,
        val train: AvldmdCirculation.Train
) : WidgetListItem()
