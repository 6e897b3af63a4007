/*
 * Declares the Retrofit endpoints for station and category lists. Each list comes in two shapes: a
 * LiveData of ApiResponse, or an RxJava Observable. The return type of a method decides which call
 * adapter serves it. The companion create() builds the concrete service from the base URL, an
 * OkHttp client obtained from AvisaNetworkClientImpl around a login repository, both call adapter
 * factories and Gson conversion.
 */
package com.melladex.resourcemodule.data.usecases.stations

import androidx.lifecycle.LiveData
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.avisa.AvisaStationCategory
import com.melladex.resourcemodule.data.remote.ApiResponse
import com.melladex.resourcemodule.data.remote.ApiRestServices
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginRepositoryImpl
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginService
import com.melladex.resourcemodule.utils.AVISA_BASE_URL
import com.melladex.resourcemodule.utils.network.AvisaNetworkClientImpl
import com.melladex.resourcemodule.utils.network.LiveDataCallAdapterFactory
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface StationService {
    @GET(ApiRestServices.SERVICE_GET_CATEGORY)
    fun categoryList(@Query("stationId") stationId: String): LiveData<ApiResponse<List<AvisaStationCategory>>>

    /**
     * Same path as categoryList, but it sends no stationId query parameter.
     */
    @GET(ApiRestServices.SERVICE_GET_CATEGORY)
    fun categoryListAsObservable(): Observable<List<AvisaStationCategory>>

    @GET(ApiRestServices.SERVICE_GET_STATIONS)
    fun stationList(): LiveData<ApiResponse<List<AvisaStation>>>

    @GET(ApiRestServices.SERVICE_GET_STATIONS)
    fun stationListAsObservable(): Observable<List<AvisaStation>>

    companion object Factory {
        fun create(): StationService {

            // Every call to create() builds a new login service, login repository, client and
            // Retrofit instance.
            val okHttpClient = AvisaNetworkClientImpl(AvisaLoginRepositoryImpl(AvisaLoginService.create())).provideClient()

            val retrofit = Retrofit.Builder()
                .baseUrl(AVISA_BASE_URL)
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
            return retrofit.create(StationService::class.java)
        }
    }
}
