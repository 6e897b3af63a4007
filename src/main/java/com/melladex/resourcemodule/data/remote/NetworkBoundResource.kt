/*
 * Drives one load of database-backed data, with an optional network refresh, and publishes each
 * stage as a Resource in a MediatorLiveData. The constructor emits LOADING and reads loadFromDb
 * once so shouldFetch can decide. Then it either keeps following the database as SUCCESS, or calls
 * createCall while re-emitting database values as LOADING. A success or empty reply is written on
 * the disk executor, and then a fresh loadFromDb is followed on the main thread as SUCCESS. A
 * failed reply re-attaches the old source as ERROR. The abstract methods run from the base
 * constructor, so overrides must not depend on the subclass's own fields.
 */
package com.melladex.resourcemodule.data.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.melladex.resourcemodule.utils.AppExecutors

/**
 * Serves what the database holds and, when shouldFetch says so, refreshes it from the network.
 * Create it on the main thread.
 */
abstract class NetworkBoundResource<ResultType, RequestType>(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> setValue(Resource.success(newData)) }
            }
        }
    }

    private fun setValue(newValue: Resource<ResultType>) {
        // Equal Resources are skipped through data-class equality, so an identical re-emission
        // does not notify observers again.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // While the request runs, stored rows are shown as LOADING, so the screen has cached data
        // to display.
        result.addSource(dbSource) { newData -> setValue(Resource.loading(newData)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> appExecutors.diskIO().execute {
                    saveCallResult(response.body)
                    // The reload goes back to the main thread because MediatorLiveData.addSource
                    // must be called there.
                    appExecutors.mainThread().execute { reloadFromDb() }
                }
                is ApiEmptyResponse -> appExecutors.diskIO().execute {
                    emptyResponseCallResult()
                    appExecutors.mainThread().execute { reloadFromDb() }
                }
                is ApiErrorResponse -> result.addSource(dbSource) { newData ->
                    setValue(Resource.error(newData))
                }
            }
        }
    }

    private fun reloadFromDb() {
        // A new loadFromDb source is used because dbSource was removed. The result stays attached
        // to this source for the rest of its life.
        result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
    }

    fun asLiveData(): LiveData<Resource<ResultType>> = result

    protected abstract fun saveCallResult(item: RequestType)

    protected abstract fun shouldFetch(data: ResultType?): Boolean

    protected abstract fun loadFromDb(): LiveData<ResultType>

    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    protected abstract fun emptyResponseCallResult()
}
