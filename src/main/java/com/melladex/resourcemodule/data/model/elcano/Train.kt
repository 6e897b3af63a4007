/*
 * Holds a train's id, type, stations and optional observation, with commercialCode and type as the
 * JSON keys; the padded id and the type flags below are derived from them.
 */
package com.melladex.resourcemodule.data.model.elcano

import com.google.gson.annotations.SerializedName

data class Train(
    @SerializedName("commercialCode")
    val trainId: String,
    @SerializedName("type")
    val trainType: String,
    val originStation: String,
    val observation: String?,
    val destinationStation: String
) {
    private val TRAIN_ID_LENGTH = 5
    private val JSON_TRAIN_TYPE_LOCAL_TRAIN = "CERCANIAS"
    private val JSON_TRAIN_TYPE_AVE = "AVE"

    /**
     * Example: "12 3" becomes "00123". This must stay below TRAIN_ID_LENGTH because property
     * initializers run in declaration order.
     */
    private val mTrainId: String = formatTrainId(this.trainId)

    private var mIsLocalTrain = false
    private var mIsAVE = false
    private var mIsOthers = false

    // Strips spaces and left-pads the id with zeros up to TRAIN_ID_LENGTH
    private fun formatTrainId(trainId: String) : String {
        var newTrainId = trainId.replace(" ","")
        while (newTrainId.length < TRAIN_ID_LENGTH) {
            newTrainId = "0$newTrainId"
        }
        return newTrainId
    }

    /**
     * Sets exactly one flag, ignoring case; it must follow the false initializers above, or they
     * would reset it.
     */
    init {
        if (this.trainType.equals(JSON_TRAIN_TYPE_LOCAL_TRAIN, true)) {
            mIsLocalTrain = true
        }
        else if (this.trainType.equals(JSON_TRAIN_TYPE_AVE, true)) {
            mIsAVE = true
        }
        else {
            mIsOthers = true
        }
    }
}
