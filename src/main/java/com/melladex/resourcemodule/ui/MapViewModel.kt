/*
 * Keeps an in-memory copy of every station and publishes, through LiveData, only those that fall
 * inside the current map viewport. The constructor flag picks the repository.
 * loadStationInsideBounds runs on a background thread: on first use it fills the cache through
 * loadStations, then filters the cache by the bounds and posts the result. filterStationById looks
 * only at the list that was last posted.
 */
package com.melladex.resourcemodule.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melladex.resourcemodule.data.database.AvisaDatabase
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.data.usecases.stations.AvisaStationRepositoryImpl
import com.melladex.resourcemodule.data.usecases.stations.ElcanoStationRepositoryImpl
import com.melladex.resourcemodule.data.usecases.stations.StationRepository
import com.melladex.resourcemodule.data.usecases.stations.StationService
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import org.jetbrains.anko.doAsync

class MapViewModel(application: Application, isAvisa: Boolean = true) : AndroidViewModel(application) {

    /**
     * Chosen once in init: the Avisa implementation with a network service and a database DAO, or
     * the Elcano implementation built from the application.
     */
    private var stationRepository: StationRepository<*, *>
    private var stationsListInDB = ArrayList<StationBase>()
    private val stationsToShow = MutableLiveData<List<StationBase>>()

    fun stations(): LiveData<List<StationBase>> {
        return stationsToShow
    }

    init {
        stationRepository = if (isAvisa) {
            AvisaStationRepositoryImpl(
                StationService.Factory.create(),
                AvisaDatabase.getDatabase(application).stationDao()
            )
        } else {
            ElcanoStationRepositoryImpl(application)
        }
    }

    fun loadStationInsideBounds(bounds: LatLngBounds) {
        // Runs off the main thread because fetchStationsSync blocks.
        doAsync {
            // Stations are fetched once and cached for subsequent viewport changes; one call at a
            // time fills or reads the cache.
            val currentViewPortStations = synchronized(stationsListInDB) {
                // The only condition for fetching is an empty cache, so a fetch that returns no
                // stations is retried on the next viewport change.
                if (stationsListInDB.isEmpty()) loadStations()
                stationsListInDB
                    .filter { bounds.contains(LatLng(it.latitude, it.longitude)) }
            }
            // postValue is used because this runs on a background thread; observers receive the
            // list on the main thread.
            stationsToShow.postValue(currentViewPortStations)
        }
    }

    private fun loadStations() {
        val stationsList = stationRepository.fetchStationsSync()
        stationsListInDB.clear()
        // Each fetched item is cast to StationBase, so the repository's items must be StationBase
        // subtypes or the cast throws.
        stationsListInDB.addAll(stationsList.map { it as StationBase })
    }

    fun filterStationById(stationId: String): StationBase? {
        // Searches only the stations last posted for the viewport, not the full cache, and gives
        // null while nothing has been posted yet.
        return stationsToShow.value?.first { it.stId == stationId }
    }

}
