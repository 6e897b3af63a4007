/*
 * Production AppDispatcher that maps each property to the matching kotlinx Dispatchers instance,
 * read on every access.
 */
package com.melladex.commonHelpers.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class DefaultAppDispatcher : AppDispatcher {

    override val IO: CoroutineDispatcher
        get() = Dispatchers.IO

    /**
     * Narrows the interface type to MainCoroutineDispatcher, which exposes extras such as
     * immediate.
     */
    override val main: MainCoroutineDispatcher
        get() = Dispatchers.Main

    override val default: CoroutineDispatcher
        get() = Dispatchers.Default
}
