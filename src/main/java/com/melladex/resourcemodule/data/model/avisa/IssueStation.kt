/*
 * Room row combining issue, station and category columns flattened from one query.
 */
package com.melladex.resourcemodule.data.model.avisa

import androidx.room.Embedded

data class IssueStation(
    @Embedded
    val issue: Issue,
    @Embedded
    val station: AvisaStation,
    @Embedded
    val category: AvisaStationCategory
)
