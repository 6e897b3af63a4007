/*
 * Contract letting a fragment hand over the next fragment, read the widget id and report
 * completion.
 */
package com.melladex.widgets.journey

import androidx.fragment.app.Fragment

internal interface ConfigActivityParent {
    fun goToNextFragment(fragment: Fragment)
    fun widgetId(): Int
    fun taskDone()
}
