package com.melladex.commonHelpers.utils

import java.text.SimpleDateFormat
import java.util.Locale

class DateUtils {
    companion object {

        /**
         * A new formatter on each read, as SimpleDateFormat is not thread-safe, in US locale to keep
         * digits stable.
         */
        private val simpleDateFormat: SimpleDateFormat get() =
            SimpleDateFormat("dd/MM/yyyy", Locale.US)
        private val timeDateFormat: SimpleDateFormat get() =
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)

        fun dateFormatter(): SimpleDateFormat {
            return simpleDateFormat
        }

        fun timeDateFormatter(): SimpleDateFormat {
            return timeDateFormat
        }
    }
}
