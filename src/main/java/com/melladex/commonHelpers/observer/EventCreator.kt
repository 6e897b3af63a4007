package com.melladex.commonHelpers.observer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Each posted value reaches an observer once, then is replaced by a NoData marker.
 */
class EventCreator<T> : Event<T> {

    private val data = MutableLiveData<DataHolder<T>>()
    private val noData = DataHolder.NoData<T>()

    override fun observe(lifecycleOwner: LifecycleOwner, observer: (event: T) -> Unit) {
        data.observe(lifecycleOwner, {
            when (it) {
                is DataHolder.NoData -> {
                    // no-op
                }
                is DataHolder.Data -> {
                    observer(it.t)
                    // Reset to no data so the event is only delivered once; set at once on the main
                    // thread, so it cannot overwrite an event posted meanwhile
                    data.value = noData
                }
            }
        })
    }

    /**
     * postValue works from any thread. If several posts arrive before the main thread runs, only
     * the last one is delivered.
     */
    fun post(t: T) {
        data.postValue(DataHolder.Data(t))
    }

    private sealed class DataHolder<T> {
        class Data<T>(val t: T) : DataHolder<T>()
        class NoData<T> : DataHolder<T>()
    }
}
