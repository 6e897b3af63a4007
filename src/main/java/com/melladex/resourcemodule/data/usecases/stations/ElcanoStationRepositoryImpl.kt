/*
 * Reads stations from the local SQLite store through one helper. The screen that opened station
 * selection is kept in preferences, and it decides which query runs: the commercial-only list for
 * AREA and the full list for every other screen. The other repository operations have no working
 * body here.
 */
package com.melladex.resourcemodule.data.usecases.stations

import android.app.Application
import androidx.lifecycle.LiveData
import com.melladex.resourcemodule.data.database.StationsSQLiteHelper
import com.melladex.resourcemodule.data.local.MainMenuOptions
import com.melladex.resourcemodule.data.local.PreferenceManager
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.remote.Resource
import io.reactivex.Completable

class ElcanoStationRepositoryImpl(
    val application: Application
): StationRepository<ElcanoStation, Any> {

    /**
     * Built once per repository from the application context, so every read through this
     * repository uses the same helper.
     */
    private var mStationDBHelper: StationsSQLiteHelper = StationsSQLiteHelper(application)

    override fun fetchStationsSync(shouldFetch: Boolean): List<ElcanoStation> {
        // The stored preference is an ordinal of MainMenuOptions; nothing stored yet (-1, e.g. the
        // widget configured before the app's station list) gives the full list. shouldFetch is
        // ignored here.
        val callingScreen = MainMenuOptions.values().getOrNull(PreferenceManager.getScreenReferenceForStationSelect(application))
        // A stored ordinal past the last MainMenuOptions entry also maps to null through
        // getOrNull, so it gives the full list as well.
        val allStations = if (callingScreen != MainMenuOptions.AREA) {
            mStationDBHelper.fetchAllStations()
        } else {
            mStationDBHelper.fetchAllCommercialStations()
        }

        return allStations
    }

    override fun fetchStations(shouldFetch: Boolean): LiveData<Resource<List<ElcanoStation>>> {
        TODO("not implemented")
    }

    override fun fetchStationsAsObservable(): Completable {
        TODO("not implemented")
    }

    override fun fetchStationCategories(stationId: String): LiveData<Resource<List<Any>>> {
        TODO("not implemented")
    }
}
