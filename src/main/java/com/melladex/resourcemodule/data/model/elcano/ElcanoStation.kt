/*
 * Defines a station that Room stores as a table row and Gson fills from JSON, exposing
 * StationBase's id and coordinates.
 */
package com.melladex.resourcemodule.data.model.elcano

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.melladex.resourcemodule.data.model.StationBase
import com.google.gson.annotations.SerializedName

/**
 * Gson reads JSON field "id" into stId, which is also the primary key.
 */
@Entity
data class ElcanoStation(var shortName: String, var longName: String,
                         @PrimaryKey @SerializedName("id") override val stId: String, override var latitude: Double, override var longitude: Double, var mCommercialZone: String, var mCustomerService: String) : StationBase
