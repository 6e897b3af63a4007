/*
 * Declares the report endpoints and builds their Retrofit service. The list call returns LiveData
 * through LiveDataCallAdapterFactory, and the post returns a Completable through the RxJava2
 * adapter. Retrofit uses the first factory that accepts a method's return type. Requests go
 * through the client from AvisaNetworkClientImpl, which adds the session token and signs in again
 * on a 401 through its own AvisaLoginService.
 */
package com.melladex.resourcemodule.data.usecases.issues

import androidx.lifecycle.LiveData
import com.melladex.resourcemodule.data.model.avisa.Issue
import com.melladex.resourcemodule.data.model.avisa.IssueRequest
import com.melladex.resourcemodule.data.remote.ApiResponse
import com.melladex.resourcemodule.data.remote.ApiRestServices
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginRepositoryImpl
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginService
import com.melladex.resourcemodule.utils.AVISA_BASE_URL
import com.melladex.resourcemodule.utils.network.AvisaNetworkClientImpl
import com.melladex.resourcemodule.utils.network.LiveDataCallAdapterFactory
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface IssueService {

    @GET(ApiRestServices.SERVICE_ISSUES)
    fun issueList(): LiveData<ApiResponse<List<Issue>>>

    @POST(ApiRestServices.SERVICE_ISSUES)
    fun createIssue(@Body request: IssueRequest): Completable

    companion object Factory {
        /**
         * The pattern carries no time zone, so Gson reads and writes report dates in the device's
         * default zone.
         */
        const val format = "yyyy-MM-dd'T'HH:mm:ss"

        fun create(): IssueService {
            // Each create builds its own login repository and client; separate IssueService
            // instances share neither.
            val okHttpClient = AvisaNetworkClientImpl(AvisaLoginRepositoryImpl(AvisaLoginService.create())).provideClient()
            return Retrofit.Builder()
                .baseUrl(AVISA_BASE_URL)
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat(format).create()))
                .client(okHttpClient)
                .build()
                .create(IssueService::class.java)
        }
    }
}
