/*
 * Sets up the issue and station repositories from network services and the local database when
 * constructed, then decides whether the home screen may proceed. A saved preference flag records
 * whether stations were already loaded. If it is unset, stations are fetched on an IO thread, the
 * flag is saved on success, and the outcome is posted to a boolean LiveData. Issues come straight
 * from the repository on each request. Subscriptions are held together and cleared with the view
 * model.
 */
package com.melladex.avisa.ui.home

import android.app.Application
import android.preference.PreferenceManager

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melladex.avisa.utils.STATIONS_INITIALISED
import com.melladex.resourcemodule.data.database.AvisaDatabase
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.avisa.AvisaStationCategory
import com.melladex.resourcemodule.data.model.avisa.IssueStation
import com.melladex.resourcemodule.data.remote.AvisaSession
import com.melladex.resourcemodule.data.remote.Resource
import com.melladex.resourcemodule.data.usecases.issues.IssueRepository
import com.melladex.resourcemodule.data.usecases.issues.IssueRepositoryImpl
import com.melladex.resourcemodule.data.usecases.issues.IssueService
import com.melladex.resourcemodule.data.usecases.stations.AvisaStationRepositoryImpl
import com.melladex.resourcemodule.data.usecases.stations.StationRepository
import com.melladex.resourcemodule.data.usecases.stations.StationService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AvisaHomeViewModel(application: Application) : AndroidViewModel(application) {

    private val issueRepository: IssueRepository
    private val stationRepository: StationRepository<AvisaStation, AvisaStationCategory>

    private var stationsInitialised = false
    private val disposables = CompositeDisposable()

    /**
     * Holds true once stations are loaded or were loaded before, and false if the fetch failed;
     * nothing is posted until one of these happens.
     */
    private val canContinue = MutableLiveData<Boolean>()

    init {
        AvisaSession.getSession().initiateSession(application)
        val networkService = IssueService.Factory.create()
        val issueDao = AvisaDatabase.getDatabase(application).issueDao()
        issueRepository = IssueRepositoryImpl(networkService, issueDao)

        val stationsService = StationService.Factory.create()
        val stationDao = AvisaDatabase.getDatabase(application).stationDao()
        stationRepository = AvisaStationRepositoryImpl(stationsService, stationDao)
        // Must run before fetchStations below, which skips the network call when this flag is
        // true.
        stationsInitialised = PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean(STATIONS_INITIALISED,false)
        fetchStations()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the pending station fetch so its callbacks no longer run after the view model
        // is gone.
        disposables.clear()
    }

    fun canContinue(): LiveData<Boolean> {
        return canContinue
    }

    fun issues(): LiveData<Resource<List<IssueStation>>>{
        // Each call goes back to the repository instead of reusing an earlier LiveData.
        return fetchIssues()
    }

    private fun fetchIssues(): LiveData<Resource<List<IssueStation>>>{
        return issueRepository.fetchIssues()
    }

    fun fetchStations(){
        if(!stationsInitialised)
            // Kept in disposables so onCleared can cancel it.
            disposables.add(stationRepository.fetchStationsAsObservable()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            Action {
                                PreferenceManager.getDefaultSharedPreferences(getApplication()).edit().putBoolean(STATIONS_INITIALISED, true).apply()
                                // postValue is used because this callback runs on an IO thread,
                                // not the main thread.
                                canContinue.postValue(true)
                            },
                            Consumer{ error ->
                                println(error.toString())
                                // The preference stays unset here, so the next construction tries
                                // the fetch again.
                                canContinue.postValue(false)
                            }
                    )
            )
        else
            canContinue.postValue(true)
    }
}
