/*
 * Room database holding only Elcano stations, kept in its own file apart from the avisa database.
 * It is shared as one lazily built instance per process.
 */
package com.melladex.resourcemodule.data.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.melladex.resourcemodule.data.dao.ElcanoStationDao
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation

@Database(entities = [ElcanoStation::class], version = 1)
abstract class ElcanoDatabase : RoomDatabase() {

    abstract fun stationDao(): ElcanoStationDao

    companion object {
        @Volatile
        private var INSTANCE: ElcanoDatabase? = null

        /**
         * Uses the same double-checked locking as AvisaDatabase. The volatile field gives a
         * lock-free fast path, and the recheck inside synchronized keeps racing threads from
         * building two databases.
         */
        fun getDatabase(context: Context): ElcanoDatabase =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                }

        private fun buildDatabase(context: Context) =
                Room.databaseBuilder(context.applicationContext,
                        ElcanoDatabase::class.java, "elcano_database")
                        .build()
    }
}
