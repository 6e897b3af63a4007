/*
 * Room table of pictures attached to an issue, where each row's incidenceId must match an existing
 * Issue id.
 */
package com.melladex.resourcemodule.data.model.avisa

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting an Issue also deletes its pictures through the cascade.
 */
@Entity(
    foreignKeys = arrayOf(
        ForeignKey(
            entity = Issue::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("incidenceId"),
            onDelete = ForeignKey.CASCADE,
        )
    )
)
data class IssuePicture(
    // PK
    @PrimaryKey val id: Int,
    // Extra data
    val type: String,
    val content: String,
    val thumbnail: Int,
    val incidenceId: Int,
    val path: String
)
