/*
 * Test AppDispatcher that returns one dispatcher for IO, main and default. All coroutine work then
 * runs on a single scheduler that the test controls. The default StandardTestDispatcher queues
 * tasks until that scheduler is advanced.
 */
package com.melladex.commonHelpers.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.test.StandardTestDispatcher

class TestAppDispatcher constructor(
    private val testDispatcher: CoroutineDispatcher = StandardTestDispatcher()
) : AppDispatcher {

    override val IO: CoroutineDispatcher
        get() = testDispatcher

    override val main: CoroutineDispatcher
        get() = testDispatcher

    override val default: CoroutineDispatcher
        get() = testDispatcher
}
