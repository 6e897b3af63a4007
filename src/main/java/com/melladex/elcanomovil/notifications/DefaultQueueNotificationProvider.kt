/*
 * Keeps string pairs in a first-in, first-out list and passes the head to one listener. Adding
 * appends an entry and re-sends the current head; getNextNotification drops the head and sends the
 * new one if any remains.
 */
package com.melladex.elcanomovil.notifications

import kotlin.collections.removeFirst
import kotlin.Pair
import timber.log.Timber

class DefaultQueueNotificationProvider : QueueNotificationProvider{

    private var listenerQueue: ((Pair<String, String>) -> Unit)? = null
    var listaNotif : MutableList<Pair<String, String>> = mutableListOf()

    override fun setListener(queueListener: (Pair<String, String>) -> Unit) {
        listenerQueue = queueListener
    }

    override fun addNotification(info: Pair<String, String>) {
        listaNotif.add(info)
        // With A and B queued, adding C invokes the listener with A again, not C.
        listenerQueue?.invoke(listaNotif.first())
    }

    override fun getNextNotification() {
        if (listaNotif.isNotEmpty()){
            Timber.d("getNextNotification ---> ${listaNotif.size}")
            listaNotif.removeFirst()}
        if (listaNotif.isNotEmpty()) listenerQueue?.invoke(listaNotif.first())
    }

    override fun removeLastNotification() {
        TODO("Not yet implemented")
    }

    override fun removeFirstNotification() {
        listaNotif.removeFirst()
    }
}
