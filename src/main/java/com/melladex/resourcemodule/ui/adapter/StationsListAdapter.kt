/*
 * Feeds a ListView of stations and, as a SectionIndexer, maps first letters to list positions.
 * setStationsValues replaces the backing list and notifies the view, and getView builds each row
 * from it by position. A row shows the station name, which depends on the subtype, a distance to
 * the current location from LocationHandlerImpl when both that location and the station's position
 * are known, and a background that alternates by row. The section map and the sorted section array
 * are built together in init; getSections and getPositionForSection read them unless
 * setEnabledSections turns them off.
 */
package com.melladex.resourcemodule.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView
import com.melladex.resourcemodule.R
import com.melladex.resourcemodule.data.local.LocationHandlerImpl
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import java.util.ArrayList
import java.util.Locale

class StationsListAdapter(context: Context) : BaseAdapter(), SectionIndexer {

    /**
     * Maps an upper-case first letter to the index of the first station whose name starts with it.
     */
    private var mSectionsMap: HashMap<String, Int> = HashMap<String, Int>()
    private var mStationsArrayList: List<StationBase> = ArrayList()
    private val inflater: LayoutInflater
    /**
     * Sorted keys of mSectionsMap; an index into this array is the section number the list asks
     * about.
     */
    private var mSections: Array<String?>? = null
    private var enabledSections = true

    init {
        mStationsArrayList = emptyList()
        inflater = LayoutInflater.from(context)
        mSectionsMap = java.util.HashMap<String, Int>()
        if (enabledSections) {
            // Maps each upper-case initial letter to the first position that starts with it
            for (i in mStationsArrayList.indices) {
                // Only AvisaStation names are used for initials; other station types map to an
                // empty string.
                val nameInitial: String = (mStationsArrayList.map {
                    if (it is AvisaStation) {
                        return@map it.name
                    } else {
                        return@map ""
                    }
                })[i].substring(0, 1).uppercase()

                if (!mSectionsMap.containsKey(nameInitial)) {
                    mSectionsMap[nameInitial] = i
                }
            }

            // For example, a map of "M" to 0 and "B" to 3 gives the sections ["B", "M"], so
            // section 0 leads to position 3.
            val sectionList = ArrayList(mSectionsMap.keys)
            sectionList.sort()
            mSections = sectionList.toTypedArray()
        }
    }

    override fun getItem(position: Int): Any {
        return mStationsArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val updatedRow: View = convertView ?: inflater.inflate(R.layout.item_stations_list, parent, false)
        updatedRow.findViewById<TextView>(R.id.station_name).text =
                when (val station = mStationsArrayList[position]) {
                    is AvisaStation -> station.name
                    is ElcanoStation -> station.longName
                    else -> ""
                }
        // Emptied first, so a recycled row shows no other station's distance.
        updatedRow.findViewById<TextView>(R.id.station_distance).text = ""
        val currentLocation = LocationHandlerImpl.getInstance().getCurrentLocation()
        currentLocation?.let {
            if (mStationsArrayList[position].isLocated) {
                val distanceTo = mStationsArrayList[position].distanceTo(it)
                // For example, 850.4 shows as "850 m" and 1530 shows as "1.53 km", with the
                // decimal separator of the default locale.
                if (distanceTo < 1_000) {
                    updatedRow.findViewById<TextView>(R.id.station_distance).text = String.format(Locale.getDefault(),
                            "%.0f", distanceTo) + " m"
                } else {
                    updatedRow.findViewById<TextView>(R.id.station_distance).text = String.format(Locale.getDefault(),
                            "%.2f", distanceTo / 1_000f) + " km"
                }
            }
        }

        val defaultBackgroundColor: Int
        // The background is set on every call because recycled rows keep the color of the position
        // they last showed; the cast requires the row layout's root to be a LinearLayout.
        if (position % 2 == 0) {
            defaultBackgroundColor = Color.parseColor("#eff1f0")
            (updatedRow as LinearLayout).setBackgroundColor(defaultBackgroundColor)
        } else {
            defaultBackgroundColor = Color.parseColor("#ffffff")
            (updatedRow as LinearLayout).setBackgroundColor(defaultBackgroundColor)
        }

        return updatedRow
    }

    override fun getCount(): Int {
        return mStationsArrayList.size
    }

    override fun getSectionForPosition(position: Int): Int {
        return 1
    }

    override fun getSections(): Array<String?>? {
        return if (enabledSections) {
            mSections
        } else {
            null
        }
    }

    /**
     * Returns 0 when sections are disabled, the index is past the end of mSections, or the letter
     * has no entry in the map.
     */
    override fun getPositionForSection(section: Int): Int {
        if (enabledSections && mSections != null && (mSections as Array<String?>).size > section) {
            val sectionValue = (mSections as Array<String?>)[section]
            val position = mSectionsMap[sectionValue]
            if (position != null) {
                return position
            }
        }
        return 0
    }

    /**
     * Affects only what getSections and getPositionForSection return; the section data built in
     * init stays as it is.
     */
    fun setEnabledSections(enabledSections: Boolean) {
        this.enabledSections = enabledSections
    }

    /**
     * The given list becomes the backing list without a copy, and notifyDataSetChanged makes the
     * list redraw from it.
     */
    fun setStationsValues(stationsList: List<StationBase>) {
        mStationsArrayList = stationsList
        notifyDataSetChanged()
    }
}
