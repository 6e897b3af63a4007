package com.melladex.resourcemodule.data.usecases.movements

import com.melladex.resourcemodule.data.dao.ElcanoStationDao
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.model.elcano.Movement
import io.reactivex.Single

class MovementsRepositoryImpl(private val apiService: Lazy<MovementService>, private val stationDao: ElcanoStationDao) : MovementsRepository {

    override fun fetchMovements(origin: String, destination: String, trainType: String, count: Int): Single<Movement> {
        // The service is built at the first request, so an address it cannot use fails that request.
        return Single.defer { apiService.value.movementList(origin, destination, trainType, count) }
    }

    override fun fetchStation(stationId: String): ElcanoStation? {
        return stationDao.getStation(stationId)
    }
}
