/*
 * Declares the Room database that stores issues, issue pictures, stations and station categories,
 * and hands out their DAOs. The listed type converters are what Room applies to columns of
 * non-primitive types. Callers get one process-wide instance through getDatabase, which builds it
 * on first use and reuses it afterwards.
 */
package com.melladex.resourcemodule.data.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.melladex.resourcemodule.data.dao.IssueDao
import com.melladex.resourcemodule.data.dao.StationDao
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.avisa.AvisaStationCategory
import com.melladex.resourcemodule.data.model.avisa.Issue
import com.melladex.resourcemodule.data.model.avisa.IssuePicture
import com.melladex.resourcemodule.utils.CommentTypeConverter
import com.melladex.resourcemodule.utils.DateConverter
import com.melladex.resourcemodule.utils.IssueNotificationTypeConverter
import com.melladex.resourcemodule.utils.IssueStatusTypeConverter
import com.melladex.resourcemodule.utils.PictureTypeConverter

@Database(entities = [Issue::class, IssuePicture::class, AvisaStation::class, AvisaStationCategory::class], version = 1)
@TypeConverters(DateConverter::class, PictureTypeConverter::class, CommentTypeConverter::class,
        IssueStatusTypeConverter::class, IssueNotificationTypeConverter::class)
abstract class AvisaDatabase : RoomDatabase() {

    abstract fun issueDao(): IssueDao

    abstract fun stationDao(): StationDao

    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that read it on
         * the unlocked fast path.
         */
        @Volatile
        private var INSTANCE: AvisaDatabase? = null

        /**
         * Double-checked locking: once the instance is built, the first read skips the lock. The
         * second read, inside the lock, stops two threads that both saw null from each building a
         * database.
         */
        fun getDatabase(context: Context): AvisaDatabase =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                }

        /**
         * Uses the application context, so the singleton does not hold on to an activity or other
         * short-lived context passed by the caller.
         */
        private fun buildDatabase(context: Context) =
                Room.databaseBuilder(context.applicationContext,
                        AvisaDatabase::class.java, "avisa_database")
                        .build()
    }
}
