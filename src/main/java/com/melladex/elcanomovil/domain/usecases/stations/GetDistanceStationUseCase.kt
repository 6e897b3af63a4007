package com.melladex.elcanomovil.domain.usecases.stations

import android.location.Location
import com.melladex.elcanomovil.domain.entities.station.Station
import com.melladex.elcanomovil.domain.providers.LocationProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/*
  Caso de uso para obtener la distancia de las estaciones respecto a la del usuario.
 */

class GetDistanceStationUseCase (private val locationProvider: LocationProvider) {

    /**
     * Emits once for every location the provider emits, each time with the same station list
     * updated in place.
     */
    operator fun invoke(stations: List<Station>):Flow<List<Station>> = flow {
        locationProvider.fetchLastLocation().collect { userLocation ->
            // Si esta a null no emite el detalle de calculo de distancia.
            if (userLocation == null){
                // Without a location, stations pass through keeping whatever distance they already
                // held.
                emit(stations)
            }else{
                // Llama al método que calcula la distancia.
                emit(calculateStationsDistance(stations, userLocation))
            }
        }
    }

    private fun calculateStationsDistance(listStation: List<Station>, userLocation: Location): List<Station>  {

        for (station in listStation) {
            // Stations without a location get a null distance; the list itself is returned, not a
            // copy.
            station.distance = station.location?.let { userLocation.distanceTo(it) }
        }
        return listStation
    }
}
