/*
 * Callbacks through which station list and map children report a selected station or ask their
 * parent to show another child fragment.
 */
package com.melladex.resourcemodule.ui

import androidx.fragment.app.Fragment
import com.melladex.resourcemodule.data.model.StationBase

interface StationSelectorParent {
    fun stationSelected(station: StationBase?)
    fun onMenuItemClicked(fragment: Fragment)
}
