/*
 * Room entity for a comment on an Issue, removed along with its parent issue through the cascading
 * foreign key on incidenceId.
 */
package com.melladex.resourcemodule.data.model.avisa

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.util.Date

@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Issue::class,
            parentColumns = ["id"],
            childColumns = ["incidenceId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * An id of 0 lets Room assign a new key on insert; Gson reads description from
 * "public_description".
 */
data class IssueComment(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val createTime: Date?,
    val updatedTime: Date?,
    val type: String?,
    val statusTypeId: String,
    @SerializedName("public_description") val description: String,
    val incidenceId: Int,
    val fixPhotos: List<IssuePicture>
)
