/*
 * Room type converters that store a Date as its epoch-millisecond Long and read it back, passing
 * null through unchanged in both directions.
 */
package com.melladex.resourcemodule.utils

import androidx.room.TypeConverter
import java.util.Date

object DateConverter {

    @Suppress("UNUSED")
    @JvmStatic
    @TypeConverter
    fun toDate(timestamp: Long?): Date?{
        return if(timestamp==null)null else{
            Date(timestamp)
        }
    }
    @Suppress("UNUSED")
    @JvmStatic
    @TypeConverter
    fun toTimestamp(date: Date?): Long?{
        return date?.time
    }
}
