/*
 * Contract for loading train movements as a Single and looking up one stored station by id, which
 * may be absent.
 */
package com.melladex.resourcemodule.data.usecases.movements

import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.model.elcano.Movement
import io.reactivex.Single

interface MovementsRepository {
    fun fetchMovements(origin: String, destination: String, trainType: String, count: Int = 5): Single<Movement>
    fun fetchStation(stationId: String): ElcanoStation?
}
