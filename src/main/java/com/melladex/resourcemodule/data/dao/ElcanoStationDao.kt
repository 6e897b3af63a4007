/*
 * Room data access for Elcano stations: a bulk insert that overwrites rows with the same primary
 * key, and a lookup of at most one station by its stId, returning null when none matches.
 */
package com.melladex.resourcemodule.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.melladex.resourcemodule.data.model.elcano.ElcanoStation

@Dao
interface ElcanoStationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stations: List<ElcanoStation>)

    @Query("SELECT * FROM elcanostation WHERE stId = :id LIMIT 1")
    fun getStation(id: String): ElcanoStation?
}
