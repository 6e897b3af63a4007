/*
 * Room entity for an issue linked to a station and a category, with its status, notification type,
 * dates, photos and comments.
 */
package com.melladex.resourcemodule.data.model.avisa

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import java.util.Date

/**
 * Deleting a station or category also deletes its issues; a null stationId or categoryId passes
 * the constraint, since SQLite does not check null child keys.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = AvisaStation::class,
            parentColumns = ["stId"],
            childColumns = ["stationId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = AvisaStationCategory::class,
            parentColumns = ["catId"],
            childColumns = ["categoryId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class Issue(
    @PrimaryKey val id: Int,
    val incidenceCode: String,
    val stationId: String?,
    val statusTypeId: IssueStatus,
    val description: String,
    val notificationTypeId: IssueNotificationType,
    val createdTime: Date,
    val estimatedDateTo: Date?,
    val solvedDate: Date?,
    val categoryId: String?,
    val photos: List<IssuePicture>?,
    val comments: List<IssueComment>?
)
