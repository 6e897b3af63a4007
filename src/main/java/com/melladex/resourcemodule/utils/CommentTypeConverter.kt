/*
 * A Room type converter that stores a list of IssueComment as one Gson JSON string column and
 * parses it back with a TypeToken for the generic list type.
 */
package com.melladex.resourcemodule.utils

import androidx.room.TypeConverter
import com.melladex.resourcemodule.data.model.avisa.IssueComment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Collections

class CommentTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun stringToList(data: String?): List<IssueComment> {
        // A null column and the literal "null", which Gson writes for a null list, both read back
        // as an empty list.
        return if (data != null && data != "null") {
            val listType = object : TypeToken<List<IssueComment?>>() {}.type
            gson.fromJson(data, listType)
        } else {
            // The returned empty list is immutable.
            Collections.emptyList()
        }
    }

    @TypeConverter
    fun listToString(someObjects: List<IssueComment?>?): String {
        return gson.toJson(someObjects)
    }
}
