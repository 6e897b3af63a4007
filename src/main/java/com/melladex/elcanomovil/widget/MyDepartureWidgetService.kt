/*
 * Supplies the departures widget's collection views. Each factory request gets a new
 * WidgetMovementProvider built from the application context, the incoming intent and five
 * Hilt-injected helpers for departures, stations, date formatting, preferences and line colours.
 * The fields are filled when the service is created, which happens before the platform asks it for
 * a factory.
 */
package com.melladex.elcanomovil.widget

import android.content.Intent
import android.os.IBinder

import com.melladex.elcanomovil.domain.usecases.circulation.GetDepartureCirculationsUseCase
import com.melladex.elcanomovil.domain.usecases.linecolours.GetLineColoursUseCase
import com.melladex.elcanomovil.domain.usecases.stations.GetStationByIdUseCase
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage

import dagger.hilt.android.AndroidEntryPoint

import java.text.DateFormat

import javax.inject.Inject

/**
 * Service which manage the widget's calls over it's views
 *
 * onGetViewFactory(intent: Intent) is called whenever an app requests a collection of RemoteViews objects from your RemoteViewsFactory
 */
@AndroidEntryPoint
class MyDepartureWidgetService: Hilt_MyDepartureWidgetService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Hilt fills these lateinit fields when the service is created, so reading one before then
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var getDepartureCirculationsUseCase: GetDepartureCirculationsUseCase
    @Inject
    lateinit var getStationByIdUseCase: GetStationByIdUseCase
    @Inject
    lateinit var formatter: DateFormat
    @Inject
    lateinit var preferenceStorage: PreferenceStorage
    @Inject
    lateinit var getLineColoursUseCase: GetLineColoursUseCase

    override fun onBind(intent: Intent?): IBinder? {
        return super.onBind(intent)
    }

    /**
     * Builds a separate provider for every request and uses the application context rather than
     * the service, so the provider is not tied to this service instance.
     */
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return WidgetMovementProvider(application.applicationContext, intent, getDepartureCirculationsUseCase, getStationByIdUseCase, formatter, preferenceStorage, getLineColoursUseCase)
    }

    companion object{
        const val COLUMNS_TRIGGER = 5
        const val WIDTH_KEY = "width_key"
        const val HEIGHT_KEY = "height_key"
    }
}
