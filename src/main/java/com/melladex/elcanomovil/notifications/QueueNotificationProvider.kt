/*
 * Contract for a queue of string pairs whose head is pushed to a single registered listener.
 */
package com.melladex.elcanomovil.notifications

import kotlin.Pair

interface QueueNotificationProvider {
    fun setListener(queueListener: (Pair<String, String>) -> Unit)
    fun addNotification(info: Pair<String,String>)
    fun getNextNotification()
    fun removeLastNotification()
    fun removeFirstNotification()
}
