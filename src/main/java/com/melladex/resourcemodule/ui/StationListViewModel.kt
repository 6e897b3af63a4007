/*
 * Loads stations from one of two repositories, keeps them sorted both by name and by distance from
 * the current location, and publishes the chosen order, or a filtered part of it, through
 * LiveData. loadStations fetches on a background thread and fills both cached lists; when no
 * location is known yet, it subscribes to the location publisher and re-sorts by distance on each
 * location emitted. changeStationSortOrder and filterResults only read those cached lists, so
 * before the load ends they publish empty lists. The shared isAlphIndexed flag picks which list is
 * shown, and locationStatus recomputes the location status whenever it is read.
 */
package com.melladex.resourcemodule.ui

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melladex.resourcemodule.data.database.AvisaDatabase
import com.melladex.resourcemodule.data.local.LocationHandler
import com.melladex.resourcemodule.data.local.LocationHandlerImpl
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.usecases.stations.AvisaStationRepositoryImpl
import com.melladex.resourcemodule.data.usecases.stations.ElcanoStationRepositoryImpl
import com.melladex.resourcemodule.data.usecases.stations.StationRepository
import com.melladex.resourcemodule.data.usecases.stations.StationService
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * isAvisa picks the repository; construction also reads the location status, which can make the
 * screen start in distance order.
 */
internal class StationListViewModel(app: Application, isAvisa: Boolean = true) : AndroidViewModel(app) {
    private val stationsToShow: MutableLiveData<List<StationBase>> = MutableLiveData()
    private val locationEnabled: MutableLiveData<LocationHandler.Status> = MutableLiveData()
    private var stationRepository: StationRepository<*, *>
    private var isAlphIndexed: Boolean = true
    private var stationsSortedByDistance: List<StationBase> = emptyList()
    private var stationsListSortedAlph: List<StationBase> = emptyList()

    init {
        // The Avisa branch combines a network service with a database DAO, while the other branch
        // builds its repository from the application alone.
        this.stationRepository = if (isAvisa) AvisaStationRepositoryImpl(StationService.Factory.create(), AvisaDatabase.getDatabase(app).stationDao()) else ElcanoStationRepositoryImpl(app)
        this.isAlphIndexed = true
        // Passing true lets a device that is already located start in distance order, because
        // checkLocationAvailable then clears isAlphIndexed; it must run after the assignment above
        // so that it can override it.
        this.locationEnabled.value = checkLocationAvailable(true)
    }

    fun stations(): LiveData<List<StationBase>> = stationsToShow

    fun isAlphIndexed(): Boolean = isAlphIndexed


    fun loadStations() {
        doAsync {

            // This is a blocking fetch, kept off the main thread by doAsync, and every item is
            // cast to StationBase.
            val allStations = stationRepository.fetchStationsSync().map { it as StationBase }
            // Two stations of the same kind compare by name, so "Bravo" against "Alpha" gives 1
            // and Alpha sorts first; any mixed pair compares as 1.
            stationsListSortedAlph = allStations.sortedWith(Comparator<StationBase> { o1, o2 ->
                when {
                    o1 is AvisaStation && o2 is AvisaStation -> {
                        if (o1.name.compareTo(o2.name) <= 0) {
                            if (o1.name.compareTo(o2.name) < 0) {
                                return@Comparator -1
                            }
                            return@Comparator 0
                        }
                        1
                    }
                    o1 is ElcanoStation && o2 is ElcanoStation -> {
                        if (o1.longName.compareTo(o2.longName) <= 0) {
                            if (o1.longName.compareTo(o2.longName) < 0) {
                                return@Comparator -1
                            }
                            return@Comparator 0
                        }
                        1
                    }
                    else -> 1
                }
            })

            // Sorts by distance now only if a location is already cached; the comparator re-reads
            // it and treats both stations as equal if it has since become null.
            if (LocationHandlerImpl.getInstance().getCurrentLocation() != null) {
                stationsSortedByDistance = allStations.sortedWith(Comparator<StationBase> { o1, o2 ->
                    val ubi = LocationHandlerImpl.getInstance().getCurrentLocation()
                    if (ubi != null) {
                        when {
                            o1.distanceTo(ubi) > o2.distanceTo(ubi) -> return@Comparator 1
                            o1.distanceTo(ubi) < o2.distanceTo(ubi) -> return@Comparator -1
                            else -> 0
                        }
                    } else {
                        0
                    }
                })
                // LiveData.value may only be set on the main thread, hence uiThread.
                uiThread { locationEnabled.value = checkLocationAvailable() }
            } else {
                // No location yet: sort by distance once the first location arrives
                LocationHandlerImpl.getInstance().locationPublisher().observeOn(Schedulers.newThread()).subscribeOn(Schedulers.newThread()).subscribe(Consumer { location ->
                    stationsSortedByDistance = allStations.sortedWith(Comparator<StationBase> { o1, o2 ->
                        when {
                            // Sorting is by ascending distance, so a station 2 km away comes
                            // before one 5 km away; equal distances keep the fetched order because
                            // sortedWith is stable.
                            o1.distanceTo(location) > o2.distanceTo(location) -> return@Comparator 1
                            o1.distanceTo(location) < o2.distanceTo(location) -> return@Comparator -1
                            else -> 0
                        }
                    })
                    // The distance order chosen before this first location shows now.
                    if (!isAlphIndexed) stationsToShow.postValue(stationsSortedByDistance)
                    uiThread { locationEnabled.value = checkLocationAvailable() }
                })
            }
            // Shows the order isAlphIndexed holds (the one the sort buttons show), also when it was
            // chosen before the load ended.
            uiThread {
                // The flag is read here at the end of the load, so a sort choice made during the
                // fetch is respected.
                if (isAlphIndexed) stationsToShow.postValue(stationsListSortedAlph)
                else stationsToShow.postValue(stationsSortedByDistance)
            }
        }
    }

    /**
     * Shows the other order, then flips the flag. Before loadStations (or, for the distance order,
     * the first location) has sorted the list, that order is still empty.
     */
    fun changeStationSortOrder() {
        // This posts the list for the new order, since the flag is flipped only afterwards.
        if (isAlphIndexed) {
            stationsToShow.postValue(stationsSortedByDistance)
        } else {
            stationsToShow.postValue(stationsListSortedAlph)
        }
        isAlphIndexed = !isAlphIndexed
    }

    fun filterResults(searchText: String) {
        // An empty query returns without posting, so whatever list was last shown stays, including
        // an earlier filtered one.
        if(searchText.isNullOrEmpty()) return
        // The station name is lowercased but the query is used as given; stations of any other
        // type always pass.
        val filterFun: (StationBase) -> Boolean = {
            when (it) {
                is AvisaStation -> it.name.lowercase().contains(searchText)
                is ElcanoStation -> it.longName.lowercase().contains(searchText)
                else -> true
            }
        }
        // Filters the cached list of the current order, so results keep that order.
        if (isAlphIndexed) {
            stationsToShow.postValue(stationsListSortedAlph.filter(filterFun))
        } else {
            stationsToShow.postValue(stationsSortedByDistance.filter(filterFun))
        }
    }

    /**
     * Sets value directly, so this must be called on the main thread.
     */
    fun locationStatus(): LiveData<LocationHandler.Status> {
        locationEnabled.value = checkLocationAvailable()
        return locationEnabled
    }

    fun refreshLocation() {
        // Starts updates only when the provider is enabled and permission is granted; otherwise it
        // does nothing.
        if (LocationHandlerImpl.getInstance().isProviderEnabled() && LocationHandlerImpl.getInstance().permissionGranted(getApplication())) {
            LocationHandlerImpl.getInstance().startLocationUpdates()
        }
    }

    /**
     * Checks permission, then provider, then cached location, and the first one that fails decides
     * the status; only when all pass and firstTime is set does it switch to distance order.
     */
    private fun checkLocationAvailable(firstTime: Boolean = false): LocationHandler.Status {
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return LocationHandler.Status.NOT_ALLOWED
        }
        if (!LocationHandlerImpl.getInstance().isProviderEnabled()) {
            return LocationHandler.Status.DISABLED
        }
        if (LocationHandlerImpl.getInstance().getCurrentLocation() == null) {
            return LocationHandler.Status.NOT_LOCATED
        }
        if (firstTime) this.isAlphIndexed = false
        return LocationHandler.Status.LOCATED
    }
}
