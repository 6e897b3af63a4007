/*
 * Groups three coroutine dispatchers so callers can receive them by injection.
 */
package com.melladex.commonHelpers.utils

import kotlinx.coroutines.CoroutineDispatcher

interface AppDispatcher {
    val IO: CoroutineDispatcher
    val main: CoroutineDispatcher
    val default: CoroutineDispatcher
}
