/*
 * Room data access for avisa stations and their categories. Reads come as LiveData or as a
 * blocking list, inserts replace rows with the same primary key, and each delete query empties a
 * whole table.
 */
package com.melladex.resourcemodule.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.avisa.AvisaStationCategory

@Dao
interface StationDao {
    @Query("SELECT * FROM avisastation")
    fun getAll(): LiveData<List<AvisaStation>>

    /**
     * Blocking twin of getAll. The database is built without allowing main-thread queries, so Room
     * rejects this call on the main thread.
     */
    @Query("SELECT * FROM avisastation")
    fun getAllSync(): List<AvisaStation>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg stations: AvisaStation)

    @Query("DELETE FROM avisastation")
    fun deleteAll()

    /**
     * The LiveData holds null when no row has this stId.
     */
    @Query("SELECT * FROM avisastation WHERE stId = :id LIMIT 1")
    fun getStation(id: Int): LiveData<AvisaStation>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stations: List<AvisaStation>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategories(categories: List<AvisaStationCategory>)

    @Query("DELETE FROM avisastationcategory")
    fun deleteCategories()

    @Update
    fun updateStation(station: AvisaStation)
}
