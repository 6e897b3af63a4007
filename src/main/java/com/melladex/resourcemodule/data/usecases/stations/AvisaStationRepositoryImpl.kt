/*
 * Repository for stations and their categories. Station lists go through a network-bound resource
 * backed by the station table, which is replaced wholesale on each saved response. Category lists
 * per station live only in a small in-memory map that also decides whether to fetch.
 * fetchStationsAsObservable refreshes both tables in one chain, stations first, and completes
 * after both are written.
 */
package com.melladex.resourcemodule.data.usecases.stations

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melladex.resourcemodule.data.dao.StationDao
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.avisa.AvisaStationCategory
import com.melladex.resourcemodule.data.remote.ApiResponse
import com.melladex.resourcemodule.data.remote.NetworkBoundResource
import com.melladex.resourcemodule.data.remote.Resource
import com.melladex.resourcemodule.utils.AppExecutors
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class AvisaStationRepositoryImpl(private val apiService: StationService, private val stationDao: StationDao):
        StationRepository<AvisaStation, AvisaStationCategory> {

    private val CACHE_SIZE = 5
    /**
     * Category lists by station id, at most CACHE_SIZE entries, kept only in memory.
     */
    private val categoriesCache: MutableMap<String, List<AvisaStationCategory>> = HashMap()

    /**
     * Returns what the station table holds, read on the calling thread, with no network request.
     */
    override fun fetchStationsSync(shouldFetch: Boolean): List<AvisaStation> {
        return stationDao.getAllSync()
    }

    override fun fetchStations(shouldFetch: Boolean): LiveData<Resource<List<AvisaStation>>> {
        return object : NetworkBoundResource<List<AvisaStation>, List<AvisaStation>>(AppExecutors.getInstance()) {
            override fun saveCallResult(item: List<AvisaStation>) {
                // Deleting first means stations missing from the new response leave the table.
                stationDao.deleteAll()
                stationDao.insertAll(item)
            }

            override fun shouldFetch(data: List<AvisaStation>?): Boolean {
                // Whether to fetch is the caller's choice, not based on the stored data.
                return shouldFetch
            }

            override fun loadFromDb(): LiveData<List<AvisaStation>> {
                return stationDao.getAll()
            }

            override fun createCall(): LiveData<ApiResponse<List<AvisaStation>>> {
                return apiService.stationList()
            }

            override fun emptyResponseCallResult() {

            }
        }.asLiveData()
    }

    override fun fetchStationCategories(stationId: String): LiveData<Resource<List<AvisaStationCategory>>> {
        return object : NetworkBoundResource<List<AvisaStationCategory>, List<AvisaStationCategory>>(AppExecutors.getInstance()) {
            /**
             * HashMap order is unspecified, so the evicted entry is whichever key iterates last,
             * not the oldest; with five ids cached, a sixth removes one of them before it is
             * stored.
             */
            override fun saveCallResult(item: List<AvisaStationCategory>) {
                // If the cache size reach the max
                if (categoriesCache.size >= CACHE_SIZE) {
                    // Remove one cached station entry
                    categoriesCache.remove(categoriesCache.keys.last())
                }
                // Cache the station info
                categoriesCache[stationId] = item
            }

            override fun shouldFetch(data: List<AvisaStationCategory>?): Boolean {
                // Each station id is fetched once and then served from the map until it is
                // evicted.
                return !categoriesCache.containsKey(stationId)
            }

            override fun loadFromDb(): LiveData<List<AvisaStationCategory>> {
                // A new LiveData holding a snapshot of the map entry, or an empty list for an
                // uncached id; later changes to the map do not reach it.
                val data = MutableLiveData<List<AvisaStationCategory>>()
                data.value = if (categoriesCache.containsKey(stationId)) categoriesCache[stationId] else listOf()
                return data
            }

            override fun createCall(): LiveData<ApiResponse<List<AvisaStationCategory>>> {
                return apiService.categoryList(stationId)
            }

            override fun emptyResponseCallResult() {

            }
        }.asLiveData()
    }

    @SuppressLint("CheckResult")
    override fun fetchStationsAsObservable(): Completable {
        // The requests and both DAO writes run on the io scheduler, and a failure in any request
        // or write reaches onError.
        return Completable.create { emitter ->
                apiService.stationListAsObservable()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        stationDao.deleteAll()
                        stationDao.insertAll(it)
                        // The categories request starts only after the new stations are stored.
                        apiService.categoryListAsObservable()
                    }
                    .subscribe({
                            it?.let { categories ->
                                stationDao.deleteCategories()
                                stationDao.insertCategories(categories)
                                // Completion is signalled only after the categories are saved.
                                emitter.onComplete()
                            }
                        }, {
                            emitter.onError(it)
                        })
            }
    }
}
