/*
 * Lets Room store a list of IssuePicture as one Gson JSON string and read it back as a list.
 */
package com.melladex.resourcemodule.utils

import androidx.room.TypeConverter
import com.melladex.resourcemodule.data.model.avisa.IssuePicture
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Converter para el tipo de dato de las imagenes.
 * */
class PictureTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun stringToList(data: String?): List<IssuePicture> {
        // Gson writes a null list as the text "null", so that and a null column both read back
        // empty.
        if (data == null || data == "null") {
            return emptyList()
        }

        val listType = object : TypeToken<List<IssuePicture>>() {}.type

        return gson.fromJson<List<IssuePicture>>(data, listType)
    }

    @TypeConverter
    fun listToString(someObjects: List<IssuePicture>?): String {
        return gson.toJson(someObjects)
    }
}
