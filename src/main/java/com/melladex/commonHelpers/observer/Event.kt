/*
 * Contract for subscribing to events of type T, scoped to a LifecycleOwner.
 */
package com.melladex.commonHelpers.observer

import androidx.lifecycle.LifecycleOwner

interface Event<T> {

    fun observe(lifecycleOwner: LifecycleOwner, observer : (event: T) -> Unit)

}
