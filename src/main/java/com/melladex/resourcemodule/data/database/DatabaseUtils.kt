/*
 * Copies stations into the Elcano Room database in two ways. One copies them once from
 * StationsSQLiteHelper on a background thread, guarded by a shared-preferences flag. The other
 * writes a given list synchronously on the caller's thread.
 */
package com.melladex.resourcemodule.data.database

import android.content.Context
import android.preference.PreferenceManager

import com.melladex.resourcemodule.data.model.elcano.ElcanoStation

import org.jetbrains.anko.doAsync

class DatabaseUtils {

    companion object {

        private const val NEEDS_MIGRATION = "needs_migration"

        fun stationDatabaseMigration(context: Context) {
            doAsync {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                // A missing flag reads as true, so the copy runs on first launch. The flag is
                // cleared only after insertAll returns, so a run that throws before then is tried
                // again on the next call.
                if (preferences.getBoolean(NEEDS_MIGRATION, true)) {
                    val stationDao = ElcanoDatabase.getDatabase(context).stationDao()
                    val stationHelper = StationsSQLiteHelper(context)
                    stationDao.insertAll(stationHelper.fetchAllStations())
                    preferences.edit().putBoolean(NEEDS_MIGRATION, false).apply()
                }
            }
        }

        /**
         * Writes on the calling thread, and Room rejects that on the main thread, so call this
         * from a background thread.
         */
        fun updateStationDatabase(context: Context, stationList: List<ElcanoStation>) {
            val stationDao = ElcanoDatabase.getDatabase(context).stationDao()
            stationDao.insertAll(stationList)
        }

    }

}
