/*
 * Supplies the rows of a home-screen widget's collection list with upcoming departures for one
 * saved journey. When the host calls onDataSetChanged, the journey saved for this widget id is
 * loaded and its movements are fetched through the repository. The movements are grouped by
 * planned departure day into header and movement items, and the result replaces the departures
 * list. getCount and getViewAt then read that list and draw every text as a bitmap. Each load
 * reports its outcome by broadcasting RELOAD_ACTION, and isHighSpeed is set during loading and
 * read during binding, so rows are bound as the last loaded journey dictates.
 */
package com.melladex.widgets.journey

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.content.ContextCompat

import com.melladex.resourcemodule.data.model.elcano.MovementHeader
import com.melladex.resourcemodule.data.model.elcano.MovementRow
import com.melladex.resourcemodule.data.model.elcano.WidgetListItem
import com.melladex.resourcemodule.data.usecases.movements.MovementsRepository
import com.melladex.resourcemodule.utils.ComponentsUtils
import com.melladex.resourcemodule.utils.extensions.diffInMinutes
import com.melladex.widgets.journey.config.MyJourneyDataManager
import com.applanticstudio.widgets.R

import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WidgetMovementProvider(
        private val context: Context, val intent: Intent?,
        private val repository: MovementsRepository
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Outcome of a load, sent as an extra under KEY; LOADING is only sent when a previous list is
     * already showing.
     */
    enum class WidgetMovementProviderResult {
        LOADING, SUCCESS, EMPTY, NETWORK_ERROR, OTHER;

        companion object {
            const val KEY = "widget_action_result"
        }
    }

    private var appWidgetId = 0
    private var columns = 0
    private var rows = 0
    /**
     * Set by loadJourneyData from the saved journey; until a journey loads it stays false and rows
     * bind in the non-high-speed style.
     */
    private var isHighSpeed = false
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    /**
     * Spanish full weekday, day and month with no year; the same text is the grouping key and is
     * parsed back in needsHeader.
     */
    private val headerDateFormatter = SimpleDateFormat("EEEE, d 'de' MMMM", Locale("es"))
    private val departures = ArrayList<WidgetListItem>()

    /**
     * The fetch count is rows * 2 + 10, so the default height of 5 gives 20 departures.
     */
    private val MULTIPLY_EXTRA_ROWS = 2
    private val EXTRA_ROWS = 10

    init {
        // A missing id extra falls back to 0, while width and height fall back to 5.
        appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        columns = intent?.getIntExtra(MyJourneyWidgetService.WIDTH_KEY, 5) ?: 5
        rows = intent?.getIntExtra(MyJourneyWidgetService.HEIGHT_KEY, 5) ?: 5
    }

    override fun onCreate() {
    }

    /**
     * The host calls this before reading the list again, so the data is reloaded here rather than
     * in onCreate.
     */
    override fun onDataSetChanged() {
        loadJourneyData()
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        return departures.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        val item = departures[position]
        val remoteView: RemoteViews
        val isMovement = item is MovementRow
        if (isMovement) {
            // Any difference between planned and estimated times at either end picks the delayed
            // layout, even when the delay text below stays hidden because it is under 5 minutes.
            val isDelay = isHighSpeed && ((item as MovementRow).originPlannedDepartureDate != item.originEstimatedDepartureDate || item.destinationPlannedArrivalDate != item.destinationEstimatedArrivalDate)
            if (isDelay)
                remoteView = RemoteViews(context.packageName, R.layout.item_widget_movement_delayed)
            else
                remoteView = RemoteViews(context.packageName, R.layout.item_widget_movement)
        } else { // Date
            remoteView = RemoteViews(context.packageName, R.layout.item_widget_movement_date)
        }
        // Every item that is not a MovementRow is cast to MovementHeader, so departures must hold
        // only these two kinds.
        if (isMovement) bindMovementRemoteView(remoteView, (item as MovementRow), position)
        else bindMovementHeaderRemoteView(remoteView, item as MovementHeader)
        // An empty fill-in intent still makes each row clickable against the widget's pending
        // intent template.
        val fillInIntent = Intent()
        remoteView.setOnClickFillInIntent(R.id.row_container, fillInIntent)
        return remoteView
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        // One each for the normal, delayed and date-header layouts chosen in getViewAt.
        return 3
    }

    /**
     * Ids are positions, so a row's id changes whenever the list is rebuilt with a different
     * order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun bindMovementHeaderRemoteView(remoteView: RemoteViews, item: MovementHeader) {
        remoteView.setImageViewBitmap(R.id.widget_header_date,
                ComponentsUtils.createBitmapFromText(context, item.title, R.color.white,
                        "VerdanaBold.ttf",
                        context.resources.getDimension(R.dimen.widget_row_header_textsize)))
    }

    private fun bindMovementRemoteView(remoteView: RemoteViews, movement: MovementRow, position: Int) {
        // High-speed rows show the train id; other rows show the line, or an empty bitmap when
        // there is none.
        remoteView.setImageViewBitmap(R.id.row_number, ComponentsUtils.createBitmapFromText(context,
                if (isHighSpeed) movement.train.trainId else (movement.line ?: ""),
                typeface = "VerdanaBold.ttf",
                textSize = context.resources.getDimension(R.dimen.widget_row_textsize)))


        // High-speed rows show planned times, with estimated times added separately on delays;
        // other services show only estimated times.
        remoteView.setImageViewBitmap(R.id.row_departure, if (isHighSpeed) ComponentsUtils.createBitmapFromText(
                context,
                context.getString(R.string.movement_row_time, timeFormatter.format(movement.originPlannedDepartureDate),
                        timeFormatter.format(movement.destinationPlannedArrivalDate)),
                typeface = "VerdanaBold.ttf",
                textSize = context.resources.getDimension(R.dimen.widget_row_textsize))
        else ComponentsUtils.createBitmapFromText(
                context,
                context.getString(R.string.movement_row_time, timeFormatter.format(movement.originEstimatedDepartureDate),
                        timeFormatter.format(movement.destinationEstimatedArrivalDate)),
                typeface = "VerdanaBold.ttf",
                textSize = context.resources.getDimension(R.dimen.widget_row_textsize)))

        // The station is looked up on every bind; with no short name the destination view is left
        // as the layout defines it.
        val station = repository.fetchStation(movement.train.destinationStation)
        if (station?.shortName != null) {
            remoteView.setImageViewBitmap(R.id.row_destination,
                    ComponentsUtils.createBitmapFromText(context, station.shortName,
                            typeface = "VerdanaBold.ttf",
                            textSize = context.resources.getDimension(R.dimen.widget_row_textsize),
                            bold = true))
        }

        // Narrow widgets below COLUMNS_TRIGGER drop the number column to leave room for the times.
        if (columns < MyJourneyWidgetService.COLUMNS_TRIGGER)
            remoteView.setViewVisibility(R.id.row_number, View.GONE)
        else
            remoteView.setViewVisibility(R.id.row_number, View.VISIBLE)

        if (isHighSpeed) {
            val originDelay: Long = movement.originEstimatedDepartureDate.diffInMinutes(
                    movement.originPlannedDepartureDate)
            val arrivalDelay: Long = movement.destinationEstimatedArrivalDate.diffInMinutes(
                    movement.destinationPlannedArrivalDate)

            // A delay of 5 or more minutes at either end shows the estimated times in the delay
            // colour; this view is only ever made visible here, otherwise it keeps the layout's
            // own visibility.
            if (originDelay >= 5 || arrivalDelay >= 5) {
                remoteView.setViewVisibility(R.id.row_departure_delay, View.VISIBLE)
                remoteView.setImageViewBitmap(R.id.row_departure_delay,
                        ComponentsUtils.createBitmapFromText(context,
                                context.getString(R.string.movement_row_time,
                                        timeFormatter.format(movement.originEstimatedDepartureDate),
                                        timeFormatter.format(movement.destinationEstimatedArrivalDate)),
                                R.color.colour_delay_date,
                                "VerdanaBold.ttf",
                                context.resources.getDimension(R.dimen.widget_row_textsize)))
            }
        }

        if (movement.platform.isNotEmpty()) {
            remoteView.setViewVisibility(R.id.row_platform, View.VISIBLE)
            remoteView.setImageViewBitmap(R.id.row_platform,
                    ComponentsUtils.createBitmapFromText(context, (movement.platform),
                            typeface = "VerdanaBold.ttf",
                            textSize = context.resources.getDimension(R.dimen.widget_row_textsize)))
        } else {
            // INVISIBLE rather than GONE keeps the column's space so rows stay aligned.
            remoteView.setViewVisibility(R.id.row_platform, View.INVISIBLE)
        }

        // The observation marker shows only when the train has a non-empty observation.
        if (movement.train.observation != null && movement.train.observation?.isNotEmpty()!!)
            remoteView.setViewVisibility(R.id.row_observation, View.VISIBLE)
        else
            remoteView.setViewVisibility(R.id.row_observation, View.INVISIBLE)

        // Line colour
        val resId: Int
        // Stripes count header rows too, so with a header at position 0 the first movement is odd
        // and gets white.
        resId = if (position % 2 == 0) {
            R.color.even_movements_colour
        } else {
            R.color.white
        }
        remoteView.setInt(R.id.row_container, "setBackgroundColor", ContextCompat.getColor(context, resId))

    }

    /**
     * The service type sent to the repository is derived from isHighSpeed.
     */
    private fun populateListItem(origin: String = "", dest: String = "", isHighSpeed: Boolean = false, count: Int = 5) {
        val type = (if (isHighSpeed) "avldmd" else "cercanias")
        if (departures.isNotEmpty()) sendBroadcast(WidgetMovementProviderResult.LOADING)
        // Both schedulers are trampoline, so the chain hands no work to another thread itself.
        repository.fetchMovements(origin, dest, type, count)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .map { response -> response.departures }
                .map { response ->
                    val datesGroup: MutableMap<String, MutableList<MovementRow>> = LinkedHashMap()
                    // LinkedHashMap keeps days in the order the response lists them, so groups
                    // follow the server's order.
                    for (departure in response) {
                        val stringDate = headerDateFormatter.format(departure.originPlannedDepartureDate)
                        if (datesGroup.containsKey(stringDate)) datesGroup[stringDate]?.add(departure)
                        else {
                            val rowGroup: MutableList<MovementRow> = ArrayList()
                            rowGroup.add(departure)
                            datesGroup[stringDate] = rowGroup
                        }
                    }
                    datesGroup
                }
                .map { rowsDate ->
                    val data: MutableList<WidgetListItem> = ArrayList()
                    for (key: String in rowsDate.keys) {
                        // Keys are unique, so indexOf gives the group's position; only the first
                        // group can be left without a header.
                        if (needsHeader(rowsDate.keys.indexOf(key), key))
                            data.add(MovementHeader(key))
                        data.addAll(rowsDate.getValue(key))
                    }
                    data
                }
                .subscribe({ movements: List<WidgetListItem>? ->
                    if (movements != null) {
                        // A null list leaves the previous departures in place, and the result is
                        // judged on whatever remains.
                        departures.clear()
                        departures.addAll(movements)
                    }
                    sendBroadcast(if (departures.isNotEmpty()) WidgetMovementProviderResult.SUCCESS else WidgetMovementProviderResult.EMPTY)
                }, { error: Throwable ->
                    departures.clear()
                    // Timeouts and refused connections count as network errors; any other failure
                    // is OTHER, and the list is emptied either way.
                    sendBroadcast(if (error is SocketTimeoutException || error is ConnectException) WidgetMovementProviderResult.NETWORK_ERROR else WidgetMovementProviderResult.OTHER)
                    System.out.print(error.message)
                })
    }

    /**
     * Returns true for every group after the first, and for the first group only when its day is
     * not today.
     */
    private fun needsHeader(index: Int, stringDate: String): Boolean {
        val today = Calendar.getInstance()
        val todayYear = today.get(Calendar.YEAR)
        val calendar = Calendar.getInstance()
        // The key has no year, so parsing yields a default year; the current year is set before
        // comparing, e.g. "lunes, 3 de marzo" becomes 3 March of this year.
        calendar.time = headerDateFormatter.parse(stringDate)
        calendar[Calendar.YEAR] = todayYear
        return index != 0 || !DateUtils.isToday(calendar.time.time)
    }

    private fun loadJourneyData() {
        // With no saved journey nothing is fetched or broadcast and the previous list stays.
        val journey = MyJourneyDataManager.loadJourneyWidget(context, appWidgetId)
        if (journey != null) {
            isHighSpeed = journey.isHighSpeed
            populateListItem(journey.originStation, journey.destStation, journey.isHighSpeed, (rows * MULTIPLY_EXTRA_ROWS) + EXTRA_ROWS)
        }
    }

    private fun sendBroadcast(result: WidgetMovementProviderResult) {
        // Sent without a class, so the receiver that MyJourneyAppWidget registers for RELOAD_ACTION gets it.
        val intent = Intent(RELOAD_ACTION)
        // The enum is stored as a Serializable extra.
        intent.putExtra(WidgetMovementProviderResult.KEY, result)
        context.sendBroadcast(intent)
    }

    companion object {
        /**
         * The action string shared by sender and receiver of the reload result.
         */
        const val RELOAD_ACTION = "RELOAD_COMPLETED"
    }

}
