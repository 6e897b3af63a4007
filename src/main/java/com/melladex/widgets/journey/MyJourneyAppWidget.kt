/*
 * Runs a home-screen widget for a stored origin/destination journey whose list rows come from
 * MyJourneyWidgetService. Each update builds RemoteViews in populateView, pushes them, tells the
 * list to reload, and registers a receiver for WidgetMovementProvider.RELOAD_ACTION. That receiver
 * passes each load result to loadingCompleted, which toggles the loading overlay, stamps the
 * update time and picks the empty-view message, re-sending the same RemoteViews object each time.
 * Header taps return as broadcasts to onReceive. One tap swaps origin and destination through
 * MyJourneyDataManager and the other only rebuilds, and both end in createWidget.
 */
package com.melladex.widgets.journey

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import com.melladex.resourcemodule.data.model.widget.MyJourneyInput
import com.melladex.resourcemodule.utils.ComponentsUtils
import com.melladex.resourcemodule.utils.Constants
import com.melladex.elcanomovil.utils.Crypto
import com.melladex.resourcemodule.utils.extensions.getStringDiffTime
import com.melladex.widgets.journey.config.MyJourneyDataManager
import com.applanticstudio.widgets.R

import java.util.Date

/**
 * Action of the header-tap broadcast built by createPendingIntent and matched in onReceive to swap
 * the journey direction.
 */
const val ACTION_APPWIDGET_CHANGEWAY = "changeWays"

/**
 * Implementation of App Widget functionality.
 */
class MyJourneyAppWidget : AppWidgetProvider() {
    /**
     * Helpers live here so other code in the module can redraw a widget or report load results
     * without a provider instance.
     */
    companion object {

        internal fun createWidget(appWidgetManager: AppWidgetManager, widgetId: Int, context: Context) {
            // getAppWidgetOptions only exists from API 16, so older devices fall back to the -1
            // size defaults, which getCellsForSize turns into 1 cell and populateView treats as
            // unknown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                val widgetOptions = appWidgetManager.getAppWidgetOptions(widgetId)
                val minWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                val minHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
                updateAppWidget(context, appWidgetManager, widgetId, minWidth, minHeight)
            } else {
                updateAppWidget(context, appWidgetManager, widgetId)
            }
        }

        private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                                    minWidth : Int = -1, minHeight: Int = -1) {
            val svcIntent = Intent(context, MyJourneyWidgetService::class.java)

            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Sizes go to the list service as cell counts, not dp.
            svcIntent.putExtra(MyJourneyWidgetService.WIDTH_KEY, getCellsForSize(minWidth))
            svcIntent.putExtra(MyJourneyWidgetService.HEIGHT_KEY, getCellsForSize(minHeight))

            // Embedding the widget id in the data makes each widget's service intent differ under
            // Intent.filterEquals, so widgets do not end up sharing one list factory.
            svcIntent.data = Uri.withAppendedPath(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)), appWidgetId.toString())

            // Null when nothing is stored for this id, in which case populateView leaves the
            // journey header unset and the row intent gets no URL.
            val objectId = MyJourneyDataManager.loadJourneyWidget(context, appWidgetId)
            //Nota: creamos las vistas por adelantado, pero tras actualizarlas, el metodo create
            //populatedview es el que te hace el trabajo de verdad.
            val views = populateView(context, svcIntent, objectId, appWidgetId, minWidth, minHeight)

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)

            // Makes the service's factory fetch its rows again, and the load results arrive
            // through the receiver below.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_listview)


            // The closure captures this call's views, so later results mutate and re-push the same
            // RemoteViews. The receiver stays registered through LOADING results and unregisters
            // itself on the first other result.
            context.applicationContext.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(receiverContext: Context?, intent: Intent?) {
                    // A missing extra, or one that is not this enum, counts as SUCCESS.
                    val result : WidgetMovementProvider.WidgetMovementProviderResult =
                        (intent?.extras?.get(WidgetMovementProvider.WidgetMovementProviderResult.KEY) as? WidgetMovementProvider.WidgetMovementProviderResult) ?:
                            WidgetMovementProvider.WidgetMovementProviderResult.SUCCESS

                    loadingCompleted(views, appWidgetManager, appWidgetId, context, result)
                    if (result != WidgetMovementProvider.WidgetMovementProviderResult.LOADING) {
                        receiverContext?.unregisterReceiver(this)
                    }
                }
            }, IntentFilter(WidgetMovementProvider.RELOAD_ACTION))
        }


        /**
         * LOADING only shows the overlay and returns early. Any other result hides it, renders the
         * current time text into the header and sets the matching empty-view message before
         * pushing the views.
         */
        internal fun loadingCompleted(views: RemoteViews, appWidgetManager: AppWidgetManager, appWidgetId: Int, context: Context,
                                      result:  WidgetMovementProvider.WidgetMovementProviderResult)  {
            if (result == WidgetMovementProvider.WidgetMovementProviderResult.LOADING) {
                views.setViewVisibility(R.id.appwidget_loading_view, View.VISIBLE)
                appWidgetManager.updateAppWidget(appWidgetId, views)
                return
            }
            views.setViewVisibility(R.id.appwidget_loading_view, View.GONE)
            val updatedTimeBitmap = ComponentsUtils.createBitmapFromText(context,
                    Date().getStringDiffTime(),
                    textSize = context.resources.getDimension(R.dimen.widget_header_update))
            views.setImageViewBitmap(R.id.widget_header_updated_time, updatedTimeBitmap)
            // For SUCCESS populateEmptyView draws nothing, so the empty view keeps whatever text
            // was last set on these views.
            populateEmptyView(context, views, result)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        private fun populateView(context: Context, svcIntent: Intent, input: MyJourneyInput?, appWidgetId: Int,
                                minWidth : Int = -1, minHeight: Int = -1): RemoteViews {
            // Every text in this layout is drawn into a bitmap with
            // ComponentsUtils.createBitmapFromText and set on an ImageView.
            val widgetView: RemoteViews = RemoteViews(context.packageName, R.layout.my_journey_app_widget)
            //remote adapter
            widgetView.setRemoteAdapter(R.id.appwidget_listview, svcIntent)
            // The list shows appwidget_empty_view whenever the adapter has no rows, so the message
            // set by populateEmptyView is what the user sees while loading or on failure.
            widgetView.setEmptyView(R.id.appwidget_listview, R.id.appwidget_empty_view)

            if (input != null) {
                //header
                val headerText = context.getString(R.string.movement_header_journey, input.originStationName, input.destStationName)
                val headerBitmap = ComponentsUtils.createBitmapFromText(context,
                        headerText, typeface = "VerdanaBold.ttf",
                        textSize = context.resources.getDimension(R.dimen.widget_header_title_textsize))
                widgetView.setImageViewBitmap(R.id.widget_header_journey, headerBitmap)

                // The label over the number column depends on the journey type: high-speed
                // journeys get the train label and the rest get the number label.
                if (input.isHighSpeed) {
                    val trainTypeBitmap = ComponentsUtils.createBitmapFromText(context,
                            context.getString(R.string.movement_header_type_highspeed), textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
                    widgetView.setImageViewBitmap(R.id.widget_header_traintype, trainTypeBitmap)
                    val numberHeaderBitmap = ComponentsUtils.createBitmapFromText(context,
                            context.getString(R.string.movement_header_train), color = R.color.white,
                            textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
                    widgetView.setImageViewBitmap(R.id.row_header_number, numberHeaderBitmap)
                } else {
                    val trainTypeBitmap = ComponentsUtils.createBitmapFromText(context,
                            context.getString(R.string.movement_header_type_urban), textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
                    widgetView.setImageViewBitmap(R.id.widget_header_traintype, trainTypeBitmap)
                    val numberHeaderBitmap = ComponentsUtils.createBitmapFromText(context,
                            context.getString(R.string.movement_header_number), color = R.color.white,
                            textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
                    widgetView.setImageViewBitmap(R.id.row_header_number, numberHeaderBitmap)
                }
            }

            // The number column is hidden only when the width is known and fewer cells wide than
            // COLUMNS_TRIGGER. An unknown width (-1) keeps it visible.
            if (minWidth != -1 && getCellsForSize(minWidth) < MyJourneyWidgetService.COLUMNS_TRIGGER) {
                widgetView.setViewVisibility(R.id.row_header_number, View.GONE)
            } else {
                widgetView.setViewVisibility(R.id.row_header_number, View.VISIBLE)
            }

            val bitmapLoading = ComponentsUtils.createBitmapFromText(context,
                    context.getString(R.string.journey_widget_loading_data), color = R.color.white, typeface = "VerdanaBold.ttf",
                    textSize = context.resources.getDimension(R.dimen.widget_journey_loading_textsize))
            widgetView.setImageViewBitmap(R.id.appwidget_loading_image, bitmapLoading)

            populateHeaders(widgetView, context)
            // A fresh widget starts with the loading message in its empty view until the receiver
            // reports a result.
            populateEmptyView(context, widgetView, WidgetMovementProvider.WidgetMovementProviderResult.LOADING)

            //Set intents
            val updateIntent = createPendingIntent(context, appWidgetId, true)
            widgetView.setOnClickPendingIntent(R.id.widget_header_update_container, updateIntent)

            val changeRoutesIntent = createPendingIntent(context, appWidgetId)
            widgetView.setOnClickPendingIntent(R.id.widget_header_container, changeRoutesIntent)


            // The activity is looked up by name at runtime, so Class.forName throws
            // ClassNotFoundException if that class is absent.
            val activityRowIntent = Intent(context, Class.forName("com.melladex.elcanomovil.MainActivity"))
            activityRowIntent.putExtra(Constants.START_FRAGMENT, "widget_fragment")
            //Si se pulsa en una fila del listback
            if (input != null) {
                activityRowIntent.putExtra("widget_url_to_load", createRowIntent(input))
            }
            // Serves as the template that list rows fill in, and also as the tap action on the
            // empty view. The widget id as request code keeps each widget's extras apart.
            val pendingRowIntent = PendingIntent.getActivity(context, appWidgetId, activityRowIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            widgetView.setPendingIntentTemplate(R.id.appwidget_listview, pendingRowIntent)
            widgetView.setOnClickPendingIntent(R.id.appwidget_empty_view, pendingRowIntent)

            return widgetView
        }

        private fun populateHeaders(rv: RemoteViews, context: Context) {
            var bitmap = ComponentsUtils.createBitmapFromText(context,
                    context.getString(R.string.movement_header_departure_arrival), color = R.color.white,
                    textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
            rv.setImageViewBitmap(R.id.row_header_departure, bitmap)

            bitmap = ComponentsUtils.createBitmapFromText(context,
                    context.getString(R.string.movement_header_destination), color = R.color.white,
                    textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
            rv.setImageViewBitmap(R.id.row_header_destination, bitmap)

            bitmap = ComponentsUtils.createBitmapFromText(context,
                    context.getString(R.string.movement_header_platform), color = R.color.white,
                    textSize = context.resources.getDimension(R.dimen.widget_header_textsize))
            rv.setImageViewBitmap(R.id.row_header_platform, bitmap)
        }

        /**
         * Maps a load result to a title and subtitle pair. SUCCESS maps to empty strings, which
         * the check below uses to skip drawing.
         */
        private fun populateEmptyView(context: Context, rv: RemoteViews,
                                      reason:  WidgetMovementProvider.WidgetMovementProviderResult) {
            val (title, subtitle) = when (reason) {
                WidgetMovementProvider.WidgetMovementProviderResult.LOADING -> Pair(
                        context.getString(R.string.journey_loading_title),
                        context.getString(R.string.journey_loading_subtitle))
                WidgetMovementProvider.WidgetMovementProviderResult.EMPTY -> Pair(
                        context.getString(R.string.journey_empty_title),
                        context.getString(R.string.journey_empty_subtitle))
                WidgetMovementProvider.WidgetMovementProviderResult.NETWORK_ERROR -> Pair(
                        context.getString(R.string.generic_error_title),
                        context.getString(R.string.network_error_message))
                WidgetMovementProvider.WidgetMovementProviderResult.OTHER -> Pair(
                        context.getString(R.string.generic_error_title),
                        context.getString(R.string.generic_error_message))
                WidgetMovementProvider.WidgetMovementProviderResult.SUCCESS -> Pair("", "")
            }

            if (title.isNotEmpty() && subtitle.isNotEmpty()) {
                val titleBitmap = ComponentsUtils.createBitmapFromText(context, title, typeface = "VerdanaBold.ttf",
                        textSize = context.resources.getDimension(R.dimen.widget_emptyview_textsize))
                rv.setImageViewBitmap(R.id.empty_title, titleBitmap)

                val subtitleBitmap = ComponentsUtils.createBitmapFromText(context, subtitle,
                        textSize = context.resources.getDimension(R.dimen.widget_emptyview_subtitle_textsize),
                        multiLine = true)
                rv.setImageViewBitmap(R.id.empty_subtitle, subtitleBitmap)
            }
        }


        /**
         * With isReloadAction the broadcast carries ACTION_APPWIDGET_UPDATE, otherwise
         * ACTION_APPWIDGET_CHANGEWAY. Either way it targets this provider with a single
         * EXTRA_APPWIDGET_ID, which onReceive uses to rebuild the widget.
         */
        private fun createPendingIntent(context : Context, appWidgetId: Int, isReloadAction : Boolean = false) : PendingIntent {
            val intent = Intent(context, MyJourneyAppWidget::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intent.action = if (isReloadAction)
                AppWidgetManager.ACTION_APPWIDGET_UPDATE
            else
                ACTION_APPWIDGET_CHANGEWAY

            return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Fills the format string from desencriptar(Constants.PARAMS) with the origin, the
         * destination, a further desencriptar result and the high-speed flag both negated and as
         * is, then prefixes the host string.
         */
        private fun createRowIntent(data : MyJourneyInput) : String {
            val path = Crypto.desencriptar(Constants.PARAMS)
            val id = String.format(path, data.originStation, data.destStation, Crypto.desencriptar(""), (!data.isHighSpeed).toString(), data.isHighSpeed.toString() )

            return Crypto.desencriptar(Constants.CONECTOR_HOST) + Crypto.desencriptar("") + id
        }

        /**
         * Returns how many n ≥ 1 satisfy n*70 - 30 < size. For example, 110 gives 1 because 40 <
         * 110 but 110 is not below 110, 180 gives 2, and 40 or less gives 0. The unknown size -1
         * returns 1.
         */
        private fun getCellsForSize(size: Int) : Int {
            if (size == -1) {
                return 1
            }
            //por definicion, una celda de un widget ocupa 70dp menos 30dp.
            var cells : Int = 1
            while (cells * 70 - 30 < size) {

                cells += 1
            }
            return cells - 1
        }
    }

    /**
     * Each id is rebuilt independently through createWidget, which also registers a new reload
     * receiver per call.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (appWidgetId in appWidgetIds) {
            createWidget(appWidgetManager, appWidgetId, context)
        }
    }

    /**
     * Drops each removed widget's stored journey.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            MyJourneyDataManager.deleteJourneyWidget(context, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class dispatches the standard widget broadcasts first. The code below then
        // handles any intent carrying a single EXTRA_APPWIDGET_ID, which includes both header
        // taps.
        super.onReceive(context, intent)
        val extras = intent?.extras

        if (extras != null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)

            if (context != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                val appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)

                //Si se pulsa en change routes
                if (intent?.action == ACTION_APPWIDGET_CHANGEWAY) {
                    // Saving destination as origin and origin as destination reverses the journey,
                    // so a second tap restores the original direction.
                    val data = MyJourneyDataManager.loadJourneyWidget(context, appWidgetId)
                    if (data != null) {
                        //Si cambia sentido, hay que cambiar las estaciones.
                        MyJourneyDataManager.saveJourneyWidget(context, appWidgetId, data.destStation, data.destStationName,
                                data.originStation, data.originStationName, data.isHighSpeed)
                    }
                }

                // Rebuilds with the (possibly swapped) stored data. This path also serves the
                // reload tap, whose lone EXTRA_APPWIDGET_ID is not the id array that the base
                // class passes to onUpdate.
                createWidget(appWidgetManager, appWidgetId, context)
            }
        }


    }


}
