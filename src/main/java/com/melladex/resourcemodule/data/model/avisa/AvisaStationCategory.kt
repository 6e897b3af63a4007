/*
 * Room category entity; Gson reads JSON "id" into primary key catId and "description" into title.
 */
package com.melladex.resourcemodule.data.model.avisa

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity
data class AvisaStationCategory(
    @PrimaryKey @SerializedName("id") val catId: String,
    @SerializedName("description") val title: String
)
