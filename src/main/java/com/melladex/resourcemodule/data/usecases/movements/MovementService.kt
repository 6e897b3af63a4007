/*
 * Declares the Retrofit endpoint that loads movements between an origin and a destination for a
 * train type, plus a factory that assembles its client. create() joins a network client, a Gson
 * converter that reads dates with the shared pattern and an RxJava2 adapter, so each call returns
 * a Single.
 */
package com.melladex.resourcemodule.data.usecases.movements

import com.melladex.resourcemodule.data.model.elcano.Movement
import com.melladex.resourcemodule.data.remote.ApiRestServices
import com.melladex.elcanomovil.utils.Crypto
import com.melladex.resourcemodule.utils.network.ElcanoNetworkClientImpl
import com.google.gson.GsonBuilder
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MovementService {
    /**
     * The three arguments fill the path placeholders, and count is sent as a query parameter, five
     * when omitted.
     */
    @GET(ApiRestServices.SERVICE_GET_MOVEMENTS)
    fun movementList(@Path("origin") origin: String, @Path("destination") destination: String,
                     @Path("trainType") trainType: String, @Query("count") count: Int = 5): Single<Movement>

    companion object Factory {
        const val OTHERS = "avldmd"
        const val LOCAL = "cercanias"
        // Pattern Gson uses to read and write date fields.
        const val format = "yyyy-MM-dd'T'HH:mm:ss"

        // Each call builds a new client, converter and Retrofit instance.
        fun create(): MovementService {
            val client = ElcanoNetworkClientImpl().provideClient()

            val gson = GsonBuilder()
                    .setDateFormat(format)
                    .create()

            val retrofit = Retrofit.Builder()
                    .baseUrl(Crypto.desencriptar("") + "/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build()

            return retrofit.create(MovementService::class.java)
        }
    }
}
