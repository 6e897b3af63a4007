/*
 * Injectable source of the current wall-clock time, used by Debounce instead of calling System
 * directly.
 */
package com.melladex.commonHelpers.utils

import javax.inject.Inject

class SystemWrapper @Inject constructor(){

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
