package com.melladex.resourcemodule.utils.network

import com.melladex.elcanomovil.utils.Crypto
import okhttp3.OkHttpClient

/**
 * The OkHttp client of the departures API. Every request carries the authentication headers that
 * the app's own HTTP client (elcanomovil/comm/HttpRequest) sends; their value is a hidden string.
 */
class ElcanoNetworkClientImpl {

    fun provideClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("X-CanalMovil-Authentication", Crypto.desencriptar(""))
                .header("Authorization", Crypto.desencriptar(""))
                .build())
        }
        .build()
}
