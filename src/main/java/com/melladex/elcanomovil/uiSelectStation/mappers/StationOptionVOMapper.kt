/*
 * Builds StationOptionVO rows for station selection from domain Station entities. Each row gets a
 * type supplied by the caller and a localized traffic label, which paintTypeTraffic resolves
 * through the StringProvider.
 */
package com.melladex.elcanomovil.uiSelectStation.mappers

import com.melladex.commonHelpers.utils.StringProvider
import com.melladex.elcanomovil.commonViews.data.StationOptionVO
import com.melladex.elcanomovil.commonViews.data.StationVO
import com.melladex.elcanomovil.domain.entities.station.Station
import com.melladex.elcanomovil.uiSelectStation.R

object StationOptionVOMapper {

    fun map(from: Station?, type: StationVO.Type, stringProvider: StringProvider): StationOptionVO? {
        return if (from != null) {
            // Unlike StationVOMapper, this passes the commercial zone type through unchanged, so
            // it may stay null.
            StationOptionVO(
                    stationCode = from.stationCode,
                    stationName = from.shortName,
                    typeTrain = paintTypeTraffic(stringProvider, from.trafficType),
                    type = type,
                    distance = from.distance,
                    comercialType = from.commercialZoneType
            )
        } else {
            null
        }
    }

    private fun paintTypeTraffic(stringProvider: StringProvider, typeTraffic: Int): String {
        // Wraps the raw traffic code in TypeTraffic and compares it by equality with three known
        // values. Any other code gives an empty label instead of failing.
        return when (StationVO.TypeTraffic(typeTraffic)) {
            StationVO.TypeTraffic.CERCANIAS -> stringProvider.string(R.string.circulation_traintype_cercanias)
            StationVO.TypeTraffic.AVLDMD -> stringProvider.string(R.string.circulation_traintype_others)
            StationVO.TypeTraffic.BOTH -> stringProvider.string(R.string.circulation_traintype_both)
            else -> ""
        }
    }
}
