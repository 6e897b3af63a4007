package com.melladex.resourcemodule.utils.network

import com.melladex.resourcemodule.data.remote.AvisaSession
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginRepository
import okhttp3.OkHttpClient

/**
 * The client of the incident-report server: every request carries the session's token, and a
 * refused one (401) is sent once more after signing in again.
 */
class AvisaNetworkClientImpl(private val loginRepository: AvisaLoginRepository) {

    fun provideClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", AvisaSession.getSession().header()).build())
        }
        .authenticator { _, response ->
            if (response.priorResponse() != null) null
            else loginRepository.login()?.let {
                response.request().newBuilder().header("Authorization", it.buildAuthHeader()).build()
            }
        }
        .build()
}
