/*
 * Declares the Retrofit calls for the incident-report server's token and client endpoints. login
 * and refresh post a form to the same path and differ only in their fields: a password grant
 * versus a refresh token. Each returns a Call that the caller runs itself. register posts a JSON
 * body and returns a Completable through the RxJava2 adapter. create sets no OkHttp client, so
 * these calls never pass through the session interceptor or the re-login authenticator.
 */
package com.melladex.resourcemodule.data.usecases.avisalogin

import com.melladex.resourcemodule.data.model.avisa.LoginResponse
import com.melladex.resourcemodule.data.model.avisa.RegistrationRequest
import com.melladex.resourcemodule.data.remote.ApiRestServices
import com.melladex.resourcemodule.utils.AVISA_BASE_URL
import io.reactivex.Completable
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The incident-report server's sign-in and client registration.
 */
interface AvisaLoginService {

    @FormUrlEncoded
    @POST(ApiRestServices.SERVICE_POST_LOGIN)
    fun login(@Header("Authorization") authorization: String, @Field("grant_type") grantType: String,
              @Field("username") username: String, @Field("password") password: String): Call<LoginResponse>

    @FormUrlEncoded
    @POST(ApiRestServices.SERVICE_POST_LOGIN)
    fun refresh(@Header("Authorization") authorization: String, @Field("grant_type") grantType: String,
                @Field("refresh_token") refreshToken: String): Call<LoginResponse>

    /**
     * The Completable completes on any 2xx reply and signals an HttpException on an error status.
     */
    @POST(ApiRestServices.SERVICE_POST_REGISTRATION)
    fun register(@Header("Authorization") authorization: String, @Body request: RegistrationRequest): Completable

    companion object Factory {
        /**
         * Retrofit falls back to a default OkHttpClient here; Gson reads each reply into
         * LoginResponse.
         */
        fun create(): AvisaLoginService = Retrofit.Builder()
            .baseUrl(AVISA_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AvisaLoginService::class.java)
    }
}
