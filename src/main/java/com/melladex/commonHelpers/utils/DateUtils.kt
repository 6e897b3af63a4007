package com.melladex.commonHelpers.utils

import java.text.SimpleDateFormat
import java.util.Locale

class DateUtils {
    companion object {

        /**
         * Lazy shared instances: every caller gets the same formatter object, in US locale to keep
         * digits stable.
         */
        private val simpleDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("dd/MM/yyyy", Locale.US)
        }
        private val timeDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
        }

        fun dateFormatter(): SimpleDateFormat {
            return simpleDateFormat
        }

        fun timeDateFormatter(): SimpleDateFormat {
            return timeDateFormat
        }
    }
}
