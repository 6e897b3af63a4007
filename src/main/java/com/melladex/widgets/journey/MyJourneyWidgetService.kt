/*
 * Supplies the factory that fills the widget's collection views. Each request builds a movements
 * repository from the local station table and a network service, which is created only when the
 * repository first uses it. It passes this repository and the request intent to
 * WidgetMovementProvider, using the application context.
 */
package com.melladex.widgets.journey

import android.content.Intent
import android.widget.RemoteViewsService

import com.melladex.resourcemodule.data.database.ElcanoDatabase
import com.melladex.resourcemodule.data.usecases.movements.MovementService
import com.melladex.resourcemodule.data.usecases.movements.MovementsRepositoryImpl

class MyJourneyWidgetService : RemoteViewsService() {

    companion object {
        const val COLUMNS_TRIGGER = 5

        const val WIDTH_KEY = "width_key"
        const val HEIGHT_KEY = "height_key"
    }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        val repository = MovementsRepositoryImpl(
            lazy { MovementService.create() },
            ElcanoDatabase.getDatabase(application.applicationContext).stationDao()
        )

        return WidgetMovementProvider(application.applicationContext, intent, repository)
    }

}
