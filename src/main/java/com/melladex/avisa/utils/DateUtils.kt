package com.melladex.avisa.utils

import java.text.SimpleDateFormat
import java.util.Locale

class DateUtils {

    companion object {
        private val simpleDateFormat get() =
            SimpleDateFormat("dd/MM/yyyy", Locale.US)

        private val timeDateFormat get() =
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)

        /**
         * Returns a new instance on each call, as SimpleDateFormat is not thread-safe.
         */
        fun dateFormatter(): SimpleDateFormat {
            return simpleDateFormat
        }

        fun timeDateFormatter(): SimpleDateFormat {
            return timeDateFormat
        }
    }
}
