/*
 * Extension telling whether the context's current configuration is in landscape orientation.
 */
package com.melladex.commonHelpers.extensions

import android.content.Context
import android.content.res.Configuration

fun Context.isLandscape(): Boolean {
    return this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
