/*
 * Room entity for a station, keyed by stId, which Gson fills from JSON "id"; StationBase derives
 * isLocated and distanceTo from its coordinates.
 */
package com.melladex.resourcemodule.data.model.avisa

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.melladex.resourcemodule.data.model.StationBase
import com.google.gson.annotations.SerializedName

@Entity
data class AvisaStation(
    @PrimaryKey @SerializedName("id") override val stId: String,
    val name: String,
    val code: String,
    override val latitude: Double,
    override val longitude: Double,
) : StationBase
