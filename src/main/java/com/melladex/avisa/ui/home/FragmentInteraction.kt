/*
 * Lets a fragment ask its host to display a child fragment.
 */
package com.melladex.avisa.ui.home

import androidx.fragment.app.Fragment

interface FragmentInteraction {

    fun showChildFragment(fragment: Fragment, fragmentTag: String, isAnimated: Boolean, sliding: Boolean, title: String?)

}
