/*
 * Tells a RecyclerView's DiffUtil which Circulation rows are the same entry and whether their
 * shown data changed, so only altered rows are rebound. Items of different subtypes are never the
 * same. Headers match by date; Cercanias and Avldmd trains share identity by commercial number
 * plus launching date, and their contents are compared field by field.
 */
package com.melladex.elcanomovil.uiDepartures.adapters

import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import com.melladex.elcanomovil.domain.entities.circulation.AvldmdCirculation
import com.melladex.elcanomovil.domain.entities.circulation.CercaniasCirculation
import com.melladex.elcanomovil.domain.entities.circulation.Circulation
import com.melladex.elcanomovil.domain.entities.circulation.DateHeaderCirculation

/*
  Callback para el DiffUtil que permite determinar las diferencias entre los objetos circulation
  y no tener que recargar todos los elementos de la lista.
 */

internal class ListItemCallback : DiffUtil.ItemCallback<Circulation>() {
    /**
     * DiffUtil calls this first; only pairs that return true are passed to areContentsTheSame, and
     * a false result makes the row be treated as removed and re-inserted rather than updated.
     */
    override fun areItemsTheSame(oldItem: Circulation, newItem: Circulation): Boolean {
        // Distingue que tipo es.
        return if (oldItem is DateHeaderCirculation &&
                newItem is DateHeaderCirculation) {
                    Log.d("LINEE - Adapter", "Date")
                    oldItem.date == newItem.date
        } else if (oldItem is CercaniasCirculation &&
                newItem is CercaniasCirculation) {
                    Log.d("LINEE - areItemsTheSame ", "Number: " + oldItem.trainCirculation.commercialNumber)
                    Log.d("LINEE - areItemsTheSame", "" + (oldItem.trainCirculation.commercialNumber == newItem.trainCirculation.commercialNumber && oldItem.trainCirculation.launchingDate == newItem.trainCirculation.launchingDate))
                    // Both fields must match: the same commercial number on a different launching
                    // date counts as a different train, so number 123 on two days gives two rows.
                    if (oldItem.trainCirculation.commercialNumber == newItem.trainCirculation.commercialNumber && oldItem.trainCirculation.launchingDate == newItem.trainCirculation.launchingDate) {
                        true
                    } else false
        } else if (oldItem is AvldmdCirculation &&
                newItem is AvldmdCirculation) {
                    Log.d("LINEE - areItemsTheSame ", "Number: " + oldItem.trainCirculation.commercialNumber)
                    oldItem.trainCirculation.commercialNumber == newItem.trainCirculation.commercialNumber && oldItem.trainCirculation.launchingDate == newItem.trainCirculation.launchingDate
        } else
            false
    }

    /**
     * A false result here makes DiffUtil report a change so the row is rebound; a header only
     * reaches this with another header of the same date, so its check repeats the identity test.
     */
    override fun areContentsTheSame(oldItem: Circulation, newItem: Circulation): Boolean {
        return if (oldItem is DateHeaderCirculation &&
                newItem is DateHeaderCirculation) {
                    Log.d("LINEE - Adapter", "Date")
                    oldItem.date == newItem.date
        } else if (oldItem is CercaniasCirculation &&
            newItem is CercaniasCirculation) {
                    Log.d("LINEE - Adapter ", "Time: " + newItem.time + " LINE: " + newItem.line.name + " From: " + newItem.stationLongName + " Color: " + newItem.line.color)
                    oldItem.platform == newItem.platform &&
                            oldItem.stationShortName == newItem.stationShortName &&
                            oldItem.time == newItem.time &&
                            oldItem.observation == newItem.observation &&
                            oldItem.line == newItem.line &&

                            oldItem.platform == newItem.platform
        } else if (oldItem is AvldmdCirculation &&
            newItem is AvldmdCirculation) {
                Log.d("LINEE - Adapter", "AVLDMD")
                // Unlike the Cercanias branch, line is not compared, so a change only in the line
                // of an Avldmd row leaves it unchanged on screen.
                oldItem.platform == newItem.platform &&
                        oldItem.stationShortName == newItem.stationShortName &&
                        oldItem.time == newItem.time &&
                        oldItem.observation == newItem.observation &&
                        oldItem.platform == newItem.platform
        } else
            false
    }
}
