package com.melladex.resourcemodule.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Función que nos devuelve el formato de tiempo para la lista de Avisos.
 *
 * @return String formato de tiempo a mostrar.
 */
fun Date.getStringDiffTime(): String {
    val currentDate = Date()
    val diff: Long = currentDate.time - this.time
    // Integer division truncates, so 36 hours ago gives 1 d.
    val days: Long = diff / (24 * 60 * 60 * 1000)

    return if (days >= 1) {
        "$days d"
    } else {
        SimpleDateFormat("HH:mm", Locale.ENGLISH).format(this) + "h"
    }
}

/**
 * Calcula la diferencia entre las dos fechas pasadas en minutos
 *
 * @param other Fecha a comparar.
 * @return Minutos de diferencia entre las dos fechas.
 */
fun Date.diffInMinutes(other: Date): Long {
    val diff: Long = this.time - other.time
    val seconds: Long = diff / 1000
    val minutes = seconds / 60

    return minutes
}
