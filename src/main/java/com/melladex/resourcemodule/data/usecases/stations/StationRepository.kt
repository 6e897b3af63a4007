/*
 * Generic contract for a station source, typed by its station and category classes, with blocking,
 * LiveData and Completable forms of access.
 */
package com.melladex.resourcemodule.data.usecases.stations

import androidx.lifecycle.LiveData
import com.melladex.resourcemodule.data.remote.Resource
import io.reactivex.Completable

interface StationRepository<Station, Category>{
    /**
     * The defaults differ: the blocking read defaults shouldFetch to false, and the LiveData read
     * defaults it to true.
     */
    fun fetchStationsSync(shouldFetch: Boolean = false): List<Station>
    fun fetchStations(shouldFetch: Boolean = true): LiveData<Resource<List<Station>>>
    fun fetchStationsAsObservable(): Completable
    fun fetchStationCategories(stationId: String): LiveData<Resource<List<Category>>>
}
