/*
 * Converts domain Station entities into StationVO view objects for the home screen, one at a time
 * or as a whole list, and maps null input to null.
 */
package com.melladex.elcanomovil.uiHome.mappers

import com.melladex.elcanomovil.commonViews.data.StationVO
import com.melladex.elcanomovil.domain.entities.station.Station

object StationVOMapper {

    fun map(from: Station?): StationVO? {
        return if (from != null) {
            // A null commercial zone type becomes an empty string. Each call builds a new service
            // list that offers all four services in this order.
            StationVO(
                stationCode = from.stationCode,
                stationLongName = from.longName,
                stationName = from.shortName,
                distance = from.distance,
                walkingTime = from.duration,
                location = from.location,
                comercialType = from.commercialZoneType ?: "",
                service = arrayListOf(
                    StationVO.Service.ARRIVALS,
                    StationVO.Service.DEPARTURES,
                    StationVO.Service.INFO,
                    StationVO.Service.COMMERCIAL
                )
            )
        } else {
            null
        }
    }

    /**
     * The output keeps the size and order of the input. Every entry comes from a non-null Station,
     * so none is null even though the type allows it.
     */
    fun map(from: List<Station>): List<StationVO?> {
        return from.map { StationVOMapper.map(it) }
    }
}
