package com.melladex.avisa.utils

import java.text.SimpleDateFormat
import java.util.Locale

class DateUtils {

    companion object {
        private val simpleDateFormat by lazy {
            SimpleDateFormat("dd/MM/yyyy", Locale.US)
        }

        private val timeDateFormat by lazy {
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
        }

        /**
         * Returns one shared instance. SimpleDateFormat is not thread-safe, so concurrent callers
         * must not share it.
         */
        fun dateFormatter(): SimpleDateFormat {
            return simpleDateFormat
        }

        fun timeDateFormatter(): SimpleDateFormat {
            return timeDateFormat
        }
    }
}
