package com.melladex.commonHelpers.utils

class Debounce<T>(
    private val interval: Long,
    private val systemWrapper: SystemWrapper,
) {
    /**
     * Starting at 0 lets the first event through.
     */
    private var lastEventTimeMs: Long = 0

    // Events arriving within the interval after the last accepted one are dropped
    fun onEvent(arg: T, event: (T) -> Unit) {
        val currentTimeMs = systemWrapper.currentTimeMillis()
        if (currentTimeMs - lastEventTimeMs >= interval) {
            event(arg)
            lastEventTimeMs = currentTimeMs
        }
    }
}
