/*
 * Keeps the state of a journey widget's setup screen: the chosen departure and destination
 * stations, their long names and whether submitting is allowed, all exposed as LiveData.
 * setStation fills either station slot and enables submit once both are filled. The widget can
 * then be saved in one of two ways. It can be saved from a stored recent search, or from the two
 * chosen stations, and the second way also records them as a new recent search. That second path
 * saves nothing until setStation has supplied both stations.
 */
package com.melladex.widgets.journey.config

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.melladex.resourcemodule.data.database.AppDataBaseSQLiteHelper
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.data.model.elcano.RecentSearch

class MyJourneyConfigurationViewModel(application: Application) : AndroidViewModel(application) {
    val destStationName = MutableLiveData<String>()
    val initialStationName = MutableLiveData<String>()
    /**
     * Starts false in init, and only setStation ever changes it, to true.
     */
    val submitButtonEnabled = MutableLiveData<Boolean>()
    val recentSearches = MutableLiveData<List<RecentSearch>>()
    var isHighSpeed: Boolean = false

    private var initialStation: ElcanoStation? = null
    private var destStation: ElcanoStation? = null

    init {
        submitButtonEnabled.postValue(false)
    }

    /**
     * Reads and writes the recent searches; it is built from the application context, so it does
     * not hold a screen.
     */
    private var mAppDBHelper: AppDataBaseSQLiteHelper = AppDataBaseSQLiteHelper(application)

    fun loadRecentSearches() {
        // fetchByType runs on the calling thread; postValue then hands the list to observers on
        // the main thread.
        recentSearches.postValue(mAppDBHelper.fetchByType(RecentSearch.SEARCH_TYPE.TWO_STATION))
    }

    fun setStation(station: ElcanoStation, isDeparture: Boolean) {
        // A later pick for the same side replaces the earlier station.
        if (!isDeparture) {
            destStation = station
            destStationName.postValue(station.longName)
        } else {
            initialStation = station
            initialStationName.postValue(station.longName)
        }

        // Enabling happens on whichever pick completes the pair, so picking the destination first
        // and then the departure enables it on the second call.
        if (destStation != null && initialStation != null) {
            submitButtonEnabled.postValue(true)
        }
    }

    fun submitWidgetRequest(recentSearch: RecentSearch, widgetId: Int?) {
        // A null widget id saves nothing, and this path adds no recent search; the high-speed flag
        // is the negation of trainTypeLocalTrain, so a local-train search is saved with false.
        widgetId?.let {
            MyJourneyDataManager.saveJourneyWidget(
                getApplication(),
                it,
                recentSearch.stationID,
                recentSearch.stationName,
                recentSearch.destID,
                recentSearch.destName,
                !recentSearch.trainTypeLocalTrain
            )
        }
    }

    fun submitWidgetRequest(isHighSpeed: Boolean, widgetId: Int?) {
        Log.d(
            MyJourneyConfigurationViewModel::class.java.simpleName,
            "Setting up widget between stations $initialStation and $destStation for trains highspeed $isHighSpeed"
        )

        // If either station or the widget id is missing, the call returns without saving or
        // reporting anything; these checks are what the !! calls below rely on.
        if (initialStation != null && destStation != null && widgetId != null) {
            MyJourneyDataManager.saveJourneyWidget(
                getApplication(),
                widgetId,
                initialStation!!,
                destStation!!,
                isHighSpeed
            )
            // Recorded only after the widget entry has been written.
            storeAsRecentSearch(initialStation!!,destStation!!,isHighSpeed)
        }
    }

    private fun storeAsRecentSearch(
        initialStation: ElcanoStation,
        destStation: ElcanoStation,
        highSpeed: Boolean
    ) {
        // Uses short names and station ids; the local-train flag is the opposite of highSpeed,
        // highSpeed fills the next two flags, and both text fields are empty.
        val recentSearch = RecentSearch(
            RecentSearch.SEARCH_TYPE.TWO_STATION,
            RecentSearch.DEPARTURES,
            initialStation.stId,destStation.stId,
            initialStation.shortName,destStation.shortName,
            "",!highSpeed,highSpeed,highSpeed,
            ""
        )
        mAppDBHelper.addRecentSearch(recentSearch)
    }
}
