/*
 * Returns a function that hands each argument to a Debounce, so event runs only when the interval
 * since the last accepted call has passed.
 */
@file:JvmName("DebounceKt")

package com.melladex.commonHelpers.utils

fun <T> debounce(interval: Long, systemWrapper: SystemWrapper, event: (T) -> Unit): (T) -> Unit {
    val debounce = Debounce<T>(interval, systemWrapper)
    return { debounce.onEvent(it, event) }
}
