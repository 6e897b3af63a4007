/*
 * Extends BottomSheetBehavior with a flag that, while false, stops the behavior from intercepting
 * touch events and leaves them to the sheet's content. While the flag is true, interception falls
 * back to the base behavior, which is the default.
 */
package com.melladex.elcanomovil.uiHome

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

class MyBottomSheetClass<V : View> : BottomSheetBehavior<V> {
    private var mAllowUserDragging = true

    constructor()
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    fun setAllowUserDragging(allowUserDragging: Boolean) {
        mAllowUserDragging = allowUserDragging
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (! mAllowUserDragging) {
            return false
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }
}
