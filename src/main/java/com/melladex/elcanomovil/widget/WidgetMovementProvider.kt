/*
 * Supplies the rows of a departures list widget as RemoteViews for one home-screen widget
 * instance. When the host asks for fresh data, onDataSetChanged blocks on loadJourneyData, which
 * reads the widget's saved origin, destination and Cercanias flag from preference storage, fetches
 * the circulations, fills in station names and line colours, and refills the shared departures
 * list. getCount and getViewAt then read that list by position, choosing a header, long-distance
 * or Cercanias row layout. Each load outcome is also broadcast under RELOAD_ACTION with a
 * WidgetMovementProviderResult extra, so a receiver can show loading, empty or error states.
 */
package com.melladex.elcanomovil.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.melladex.commonHelpers.utils.TextMappingUtil
import com.melladex.elcanomovil.domain.entities.CirculationType
import com.melladex.elcanomovil.domain.entities.LineColours
import com.melladex.elcanomovil.domain.entities.TrainType
import com.melladex.elcanomovil.domain.entities.circulation.AvldmdCirculation
import com.melladex.elcanomovil.domain.entities.circulation.CercaniasCirculation
import com.melladex.elcanomovil.domain.entities.circulation.Circulation
import com.melladex.elcanomovil.domain.entities.circulation.DateHeaderCirculation
import com.melladex.elcanomovil.domain.entities.circulation.TrainCirculation
import com.melladex.elcanomovil.domain.entities.station.Station
import com.melladex.elcanomovil.domain.usecases.circulation.GetDepartureCirculationsUseCase
import com.melladex.elcanomovil.domain.usecases.linecolours.GetLineColoursUseCase
import com.melladex.elcanomovil.domain.usecases.stations.GetStationByIdUseCase
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage
import com.melladex.elcanomovil.uiDepartures.main.oneway.CirculationsViewData
import com.melladex.elcanomovil.widget.configuration.STATION_DEFAULT_CODE

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * The intent supplies the widget id and the width extra; formatter turns a circulation date into
 * the day string used both for grouping and for comparing headers with today.
 */
class WidgetMovementProvider(
    private val context: Context,
    val intent: Intent?,
    private val getDepartureCirculationsUseCase: GetDepartureCirculationsUseCase,
    private val getStationByIdUseCase: GetStationByIdUseCase,
    private val formatter: DateFormat,
    private val preferenceStorage: PreferenceStorage,
    private val getLineColoursUseCase: GetLineColoursUseCase
) : RemoteViewsService.RemoteViewsFactory {

    companion object {
        /**
         * Action of every result broadcast sent by sendBroadcast, so receivers filter on this
         * string.
         */
        const val RELOAD_ACTION = "RELOAD_COMPLETED"

    }

    /**
     * Written on the IO coroutine in loadJourneyData from the widget's stored info and read later
     * by getViewAt, after onDataSetChanged has joined that coroutine; it picks the row layout for
     * both Cercanias and long-distance circulations.
     */
    private var isCercanias = false

    /**
     * Loaded once when the factory is built; when null, getLineColor finds no match and returns
     * black.
     */
    private var lineColours: List<LineColours>? = getLineColoursUseCase.invoke()

    /**
     * Rows currently shown; populateListItem clears and refills it, and getViewAt indexes it by
     * position.
     */
    private val departures = ArrayList<Circulation>()
    /**
     * Falls back to INVALID_APPWIDGET_ID when there is no intent or no id extra; used for the row
     * click intent and its preferences lookup.
     */
    private val appWidgetId =
        intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Widget width passed by the service, 5 when absent; widths above 4 show the extra train info
     * and line columns.
     */
    private val columns = intent?.getIntExtra(MyDepartureWidgetService.WIDTH_KEY, 5) ?: 5
    private val rows = 4
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private val headerDateFormatter = SimpleDateFormat("EEEE, d 'de' MMMM", Locale("es"))
    private val MULTIPLY_EXTRA_ROWS = 2
    private val EXTRA_ROWS = 10

    /**
     * A SupervisorJob keeps the scope usable after one load fails, so later reloads can still
     * launch.
     */
    private val job: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Sorts by date, groups by formatted day (groupBy keeps first-seen order, so days stay
     * chronological), puts a DateHeaderCirculation before each group and concatenates them, e.g.
     * trains a, b today and c tomorrow give [header(today), a, b, header(tomorrow), c]. reduce
     * throws on an empty input list.
     */
    private fun getGrouped(circulations: List<TrainCirculation>): List<Circulation> {
        val sortedList = circulations.sortedBy { it.date }

        return sortedList
            .groupBy { formatter.format(it.date) }
            .map { byDate ->
                listOf<Circulation>(DateHeaderCirculation(byDate.key)) + byDate.value

            }.reduce { acc, item -> acc + item }
    }

    /**
     * Removes a leading header only when it names today's day (the current date when today is
     * null), so today's trains appear without a header. list[0] requires a non-empty list.
     */
    private fun dropTheDateHeaderOfTodayFromTheList(
        list: List<Circulation>,
        today: Date?
    ): CirculationsViewData.Data {
        if (list[0] is DateHeaderCirculation) {
            if ((list[0] as DateHeaderCirculation).date == formatter.format(today ?: Date())) {
                Timber.i("DateHeaderCirculation")
                return CirculationsViewData.Data(list - list[0])
            }
        }
        Timber.i("OneWayCirculationViewData")
        return CirculationsViewData.Data(list)
    }

    override fun onCreate() {
    }

    override fun onDataSetChanged() {
        // Blocking until the load finishes means departures is already refilled when the host next
        // calls getCount and getViewAt.
        runBlocking { loadJourneyData().join() }
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        return departures.size
    }

    /**
     * Works in two steps: choose the layout from the circulation type and isCercanias, then bind
     * that type's fields. Anything that is neither Cercanias nor long-distance must be a
     * DateHeaderCirculation, because the cast in the second step fails otherwise.
     */
    override fun getViewAt(position: Int): RemoteViews? {
        Timber.d("getViewAt")
        // View types:
        // - Header
        // - Train
        // - Cercanias
        val circulation = departures[position]

        // Every branch of the following when assigns it, so it is set before the binding step
        // reads it.
        lateinit var remoteView: RemoteViews

        when (circulation) {
            is CercaniasCirculation, is AvldmdCirculation -> {
                if (!isCercanias) {
                    Timber.d("RemoteViews  item_circulation_trains")
                    remoteView = RemoteViews(context.packageName, R.layout.item_widget_circulation_avldmd)
                } else {
                    Timber.d("RemoteViews  item_circulation_cercanias")
                    remoteView = RemoteViews(context.packageName, R.layout.item_widget_circulation_cercanias)
                }
            }

            else -> {
                Timber.d("RemoteViews  item_circulation_date")
                remoteView = RemoteViews(context.packageName, R.layout.item_circulation_date)
            }
        }

        when (circulation) {
            is CercaniasCirculation -> {
                Timber.d("bindCercaniasCirculationRemoteView")
                bindCercaniasCirculationRemoteView(remoteView, circulation, position)
            }
            is AvldmdCirculation -> {
                Timber.d("bindAvldmdCirculationRemoteView")
                bindAVLDMDCirculationRemoteView(remoteView, circulation, position)
            }
            else -> {
                Timber.d("bindOtherCirculationRemoteView")
                bindMovementHeaderRemoteView(remoteView, circulation as DateHeaderCirculation)
            }
        }

        // OnClick
        val fillInIntent = Intent(context, DeparturesWidget::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The fill-in intent is merged into the widget's click template; when stored info
            // exists it also carries the origin, destination and Cercanias flag under the short
            // keys w, o, d and ce.
            val preferencesWidgetInfo = preferenceStorage.widgetInfo?.get(appWidgetId)
            preferencesWidgetInfo?.let {
                putExtra("w", true)
                putExtra("o", it.identifierStation)
                putExtra("d", it.identifierToStation)
                putExtra("ce", it.isCercanias)
            }
        }

        // Every row layout must contain R.id.item_row for this click target to apply.
        remoteView.setOnClickFillInIntent(R.id.item_row, fillInIntent)
        return remoteView
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        // Matches the three row layouts getViewAt can inflate: date header, long-distance and
        // Cercanias.
        return 3
    }

    override fun getItemId(position: Int): Long {
        // Ids are list positions, so after a refill the same id can belong to a different train.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    // Header
    private fun bindMovementHeaderRemoteView(remoteView: RemoteViews, item: DateHeaderCirculation) {
        Timber.i("bindMovementHeaderRemoteView")
        // The header text is the already formatted day string carried by the item.
        remoteView.setTextViewText(R.id.widget_header_date, item.date)
    }

    private fun bindAVLDMDCirculationRemoteView(
        remoteView: RemoteViews,
        movement: AvldmdCirculation,
        position: Int
    ) {
        Timber.i("bindCirculationRemoteView")
        remoteView.setTextViewText(R.id.time, movement.time)
        remoteView.setTextViewText(R.id.delayed_time, movement.delayedTime)
        remoteView.setTextViewText(
            R.id.station,
            movement.stationShortName
        )

        remoteView.setTextViewText(R.id.platform, movement.platform)

        remoteView.setTextViewText(R.id.operator, TextMappingUtil.operator(context, movement.train.operator))

        remoteView.setTextViewText(R.id.product, TextMappingUtil.commercialProduct(context, movement.train.commercialProduct))

        remoteView.setTextViewText(R.id.number, movement.train.commercialNumber)

        // Every branch sets the visibility of the same six views, so how a row looks depends only
        // on this train's state.
        when (movement.state) {
            AvldmdCirculation.State.DELAYED -> {
                Timber.i("TrainOneWayCirculation.State.DELAYED")
                // Sets the delay text again, the same value bound a few lines above, before making
                // it visible.
                remoteView.setTextViewText(
                    R.id.delayed_time,
                    movement.delayedTime
                )
                remoteView.setViewVisibility(R.id.delayed_time, View.VISIBLE)
                remoteView.setViewVisibility(R.id.action, View.GONE)
                remoteView.setViewVisibility(R.id.indicator_right, View.INVISIBLE)
                remoteView.setViewVisibility(R.id.indicator_left, View.INVISIBLE)
                remoteView.setViewVisibility(R.id.suppressed_train, View.GONE)
                remoteView.setViewVisibility(R.id.platform, View.VISIBLE)
            }
            // A suppressed train shows the suppressed label in the action view, colours both side
            // indicators dark red and hides the platform with INVISIBLE, which keeps its space in
            // the row.
            AvldmdCirculation.State.SUPPRESSED -> {
                Timber.i("TrainOneWayCirculation.State.SUPPRESSED")
                remoteView.setViewVisibility(R.id.delayed_time, View.GONE)
                remoteView.setViewVisibility(R.id.action, View.VISIBLE)
                remoteView.setTextViewText(
                    R.id.action,
                    context.getString(com.melladex.elcanomovil.uiDepartures.R.string.circulation_train_suppressed)
                )
                remoteView.setViewVisibility(R.id.indicator_left, View.VISIBLE)
                remoteView.setViewVisibility(R.id.indicator_right, View.VISIBLE)
                remoteView.setInt(
                    R.id.indicator_left,
                    "setBackgroundColor",
                    context.getColor(com.melladex.elcanomovil.uiDepartures.R.color.darkRed)
                )
                remoteView.setInt(
                    R.id.indicator_right,
                    "setBackgroundColor",
                    context.getColor(com.melladex.elcanomovil.uiDepartures.R.color.darkRed)
                )
                remoteView.setViewVisibility(R.id.suppressed_train, View.VISIBLE)
                remoteView.setViewVisibility(R.id.platform, View.INVISIBLE)
            }
            else -> {
                Timber.i("TrainOneWayCirculation.State.NULL")
                remoteView.setViewVisibility(R.id.delayed_time, View.GONE)
                remoteView.setViewVisibility(R.id.action, View.GONE)
                remoteView.setViewVisibility(R.id.indicator_right, View.INVISIBLE)
                remoteView.setViewVisibility(R.id.indicator_left, View.INVISIBLE)
                remoteView.setViewVisibility(R.id.suppressed_train, View.GONE)
                remoteView.setViewVisibility(R.id.platform, View.VISIBLE)
            }
        }

        // Observaciones
        if (movement.observation.isNullOrEmpty()) {
            remoteView.setViewVisibility(R.id.notes_observation, View.GONE)
        } else {
            remoteView.setViewVisibility(R.id.notes_observation, View.VISIBLE)
            remoteView.setTextViewText(
                R.id.notes_observation,
                movement.observation
            )
            Timber.d("Tiene obeservaciones $movement.observation")

        }

        // columnas a visibles/invisibles
        val columnsVisibility = if (columns > 4) View.VISIBLE else View.GONE
        remoteView.setViewVisibility(R.id.train_info_avldmd, columnsVisibility)
    }

    private fun bindCercaniasCirculationRemoteView(
        remoteView: RemoteViews,
        movement: CercaniasCirculation,
        position: Int
    ) {
        Timber.i("bindCercaniasCirculationRemoteView")
        // An empty time hides the time view instead of showing a blank field.
        if (movement.time.isEmpty()) {
            remoteView.setViewVisibility(R.id.time, View.GONE)
        } else {
            remoteView.setViewVisibility(R.id.time, View.VISIBLE)
            remoteView.setTextViewText(R.id.time, movement.time)
        }
        // columnas a visibles/invisibles
        val columnsVisibility = if (columns > 4) View.VISIBLE else View.GONE
        Timber.d("Columns $columns visibility $columnsVisibility")
        remoteView.setViewVisibility(R.id.line_cercanias, columnsVisibility)
        remoteView.setTextViewText(
            R.id.station,
            movement.stationShortName
        )
        remoteView.setTextViewText(R.id.line, movement.line.name)
        Timber.i("nombre de la linea ${movement.line.name}")
        val colorLine = movement.line.color
        // Colour strings come from getLineColor in "#RRGGBB" form; a null colour leaves the
        // layout's own background, and Color.parseColor throws on a malformed string.
        if (colorLine != null) {
            remoteView.setInt(R.id.line, "setBackgroundColor", Color.parseColor(colorLine))
            Timber.i("color de la linea $colorLine")
        }
        // INVISIBLE keeps the accessibility icon's space, so the columns stay aligned when a
        // station is not accessible.
        val visibilityAccessibility =
            if (movement.accessibleStation)
                View.VISIBLE
            else
                View.INVISIBLE
        remoteView.setViewVisibility(
            R.id.accessibility,
            visibilityAccessibility
        )
        remoteView.setTextViewText(R.id.platform, movement.platform)
        // Notes appear when the train is short or has an observation. A short train with
        // observation "Obras" shows the short-train text, " - ", then "Obras"; with only an
        // observation just that text is shown.
        if (!movement.isShortTrain && movement.observation.isNullOrEmpty()) {
            remoteView.setViewVisibility(R.id.notes_observation, View.GONE)
        } else {
            Timber.d("Observation ${movement.observation}")
            var text = if (movement.isShortTrain) context.getString(com.melladex.elcanomovil.uiDepartures.R.string.circulation_train_short) else ""
            if (text.isNotEmpty() && !movement.observation.isNullOrEmpty()) text += " - "
            if (!movement.observation.isNullOrEmpty()) text += movement.observation
            Timber.d("Observation complete text $text")

            remoteView.setViewVisibility(R.id.notes_observation, View.VISIBLE)
            remoteView.setTextViewText(R.id.notes_observation, text)
        }
    }

    /**
     * Data replaces the whole departures list and broadcasts SUCCESS or EMPTY by its new size;
     * Error broadcasts NETWORK_ERROR and Loading broadcasts LOADING without touching the list.
     */
    private fun populateListItem(
        it: CirculationsViewData, isCercanias: Boolean = false, count: Int = 5
    ) {
        Timber.i("populateListItem $it")
        when (it) {
            is CirculationsViewData.Data -> {
                Timber.d("populateListItem OneWayCirculationViewData Data")
                try {
                    // A failure while clearing is only logged, and the new results are still
                    // appended.
                    departures.clear()
                } catch (e: Exception) {
                    Timber.e(e, "populateListItem data exception clearing departures")
                }
                Timber.d("populateListItem OneWayCirculationViewData Data 2. Results size: " + it.results.size)
                departures.addAll(it.results)
                Timber.d("populateListItem OneWayCirculationViewData Data 3. Departures size: " + departures.size)
                sendBroadcast(if (departures.isNotEmpty()) WidgetMovementProviderResult.SUCCESS else WidgetMovementProviderResult.EMPTY)
                Timber.d("populateListItem OneWayCirculationViewData Data 4")
            }
            is CirculationsViewData.Error -> {
                Timber.d("populateListItem OneWayCirculationViewData Error")
                sendBroadcast(WidgetMovementProviderResult.NETWORK_ERROR)
            }
            is CirculationsViewData.Loading -> {
                Timber.d("populateListItem send loading")
                sendBroadcast(WidgetMovementProviderResult.LOADING)
            }
            else -> {
                Timber.e("populateListItem status unknown")
            }
        }
    }

    /**
     * LOADING is broadcast only when rows are already shown, that is on a refresh rather than on
     * the first load.
     */
    private fun loadJourneyData(): Job {
        Timber.i("loadJourneyData")
        if (departures.isNotEmpty()) {
            sendBroadcast(WidgetMovementProviderResult.LOADING)
        }
        // Loading runs in a coroutine; onDataSetChanged waits for it, so the host reads the rows
        // only after departures are refilled. The RELOAD_ACTION broadcast tells the receiver
        // the outcome.
        return coroutineScope.launch(Dispatchers.IO) {
            // Without an intent or extras the coroutine ends with no broadcast and the list
            // unchanged.
            val intent = intent ?: return@launch
            val extras = intent.extras ?: return@launch
            // Bundle.getInt returns 0 when the widget id extra is missing, and then no stored info
            // is found for it.
            val widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
            // Each value falls back when no info is stored for this widget: not Cercanias, and
            // STATION_DEFAULT_CODE for both stations.
            isCercanias = preferenceStorage.widgetInfo?.get(widgetId)?.isCercanias ?: false
            val originStation = preferenceStorage.widgetInfo?.get(widgetId)?.identifierStation ?: STATION_DEFAULT_CODE
            val destinationStation = preferenceStorage.widgetInfo?.get(widgetId)?.identifierToStation ?: STATION_DEFAULT_CODE

            // Cercanias widgets request Cercanias trains between the two stations; all others
            // request long-distance trains.
            val result =
                getDepartureCirculationsUseCase(originStation, destinationStation, CirculationType.BETWEEN_STATIONS, if (isCercanias) TrainType.CERCANIAS else TrainType.AVELDMD, 1, true, false)

            // A failed call broadcasts NETWORK_ERROR and keeps the previous rows.
            if (result.isFailure()) {
                populateListItem(CirculationsViewData.Error)
                return@launch
            }

            // A successful but null result becomes an empty list, which clears the rows and
            // broadcasts EMPTY.
            val data = result.getOrNull() ?: run {
                populateListItem(CirculationsViewData.Data(emptyList()))
                return@launch
            }

            // Fills station names in place on each circulation from its station code; Cercanias
            // rows also get their line colour from that station's network. An unknown station
            // leaves the names and colour unchanged.
            val processedData = data.map { circulation ->
                if (circulation is CercaniasCirculation) {
                    getStationByIdUseCase(circulation.stationCode)?.let { station ->
                        circulation.stationLongName = station.longName
                        circulation.stationShortName = station.shortName
                        circulation.line.color = getLineColor(circulation, station)
                    }
                } else if (circulation is TrainCirculation) {
                    getStationByIdUseCase(circulation.stationCode)?.let { station ->
                        circulation.stationLongName = station.longName
                        circulation.stationShortName = station.shortName
                    }
                }

                circulation
            }

            // The count passed here is 4 * 2 + 10 = 18.
            populateListItem(CirculationsViewData.Data(processedData), isCercanias, rows * MULTIPLY_EXTRA_ROWS + EXTRA_ROWS)
        }
    }


    enum class WidgetMovementProviderResult {
        LOADING, SUCCESS, EMPTY, NETWORK_ERROR, OTHER;

        companion object {
            /**
             * Extra key under which sendBroadcast puts the result; the enum value goes in as a
             * Serializable extra.
             */
            const val KEY = "widget_action_result"
        }
    }

    private fun sendBroadcast(action: WidgetMovementProviderResult) {
        // The broadcast is addressed by action only, with no target component.
        val intent = Intent(RELOAD_ACTION)
        intent.putExtra(
            WidgetMovementProviderResult.KEY, action
        )
        context.sendBroadcast(intent)
    }

    /**
     * Keeps the line colour groups whose network equals the station's network (a null station
     * matches groups with a null network), flattens their lines and compares names ignoring case.
     * A line "c1" stored as "C1" with colourRGB "E30613" gives "#E30613"; no match returns
     * "#000000".
     */
    private fun getLineColor(circulation: CercaniasCirculation, station: Station?): String {
        val commercialLine = circulation.line.name

        // Get the line colours for the current commuter network
        val lineColors = lineColours?.filter { it.commuterNetwork == station?.commuterNetwork }?.flatMap { it.lines }

        // Find the line with the matching commercial line name
        val line = lineColors?.find { it.line.equals(commercialLine, true) }

        return if (line != null) "#${line.colourRGB}" else "#000000"

    }
}
