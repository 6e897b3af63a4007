/*
 * Converts domain Station entities into StationVO view objects for the station selection module,
 * singly or as a list, and maps null input to null.
 */
package com.melladex.elcanomovil.uiSelectStation.mappers

import com.melladex.elcanomovil.commonViews.data.StationVO
import com.melladex.elcanomovil.domain.entities.station.Station

object StationVOMapper {

    fun map(from: Station?): StationVO? {
        return if (from != null) {
            // A null commercial zone type becomes an empty string. Each call creates its own list
            // of all four services in a fixed order.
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
     * The output matches the input in size and order, and no entry is null in practice.
     */
    fun map(from: List<Station>): List<StationVO?> {
        return from.map { StationVOMapper.map(it) }
    }
}
