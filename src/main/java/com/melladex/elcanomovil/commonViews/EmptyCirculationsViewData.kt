/*
 * Holds what the empty circulations screen shows, including whether loading is still in progress.
 */
package com.melladex.elcanomovil.commonViews

import android.graphics.drawable.Drawable

internal data class EmptyCirculationsViewData(
    val isLoading: Boolean,
    val iconDrawable: Drawable?,
    val title: String,
    val message: String
)
