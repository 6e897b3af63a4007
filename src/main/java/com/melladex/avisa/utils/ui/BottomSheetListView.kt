package com.melladex.avisa.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

/**
 * ListView que "se queda" con los eventos tactiles cuando necesitemos hacer scroll.
 * Sin este componente, si se interactua con un listview dentro de un BottomSheet,
 * se terminarian moviendo ambos a la vez.
 */
class BottomSheetListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {
    /**
     * Claiming every event sends touches over child rows to this view's own onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Once the list can scroll, the parent sheet is told not to intercept, so only the list
        // moves.
        if (canScrollVertically(this)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(ev)
    }

    /**
     * A null or empty list counts as not scrollable.
     */
    private fun canScrollVertically(view: AbsListView?): Boolean {
        return if (view != null && view.childCount > 0) {
            // First item at position 0 with top 0 means already at the top, so the sheet may take
            // the drag.
            val isAbleToScrollFromTop =
                !(view.firstVisiblePosition == 0 && view.getChildAt(0).top == 0)
            val isAbleToScrollFromBottom =
                isAbleToScrollFromTop && view.lastVisiblePosition == view.childCount
            isAbleToScrollFromTop || isAbleToScrollFromBottom
        } else {
            false
        }
    }
}
