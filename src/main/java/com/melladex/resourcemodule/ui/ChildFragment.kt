package com.melladex.resourcemodule.ui

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.fragment.app.Fragment

/**
 * A screen shown inside a parent fragment (the station selector, the incident-report holder).
 * When its parent leaves with an animation, a nested fragment would vanish at once: with
 * shouldFadeView set, it stays visible for the length of the parent's exit.
 */
open class ChildFragment : Fragment() {

    private var shouldFadeView = false

    fun setShouldFadeView(shouldFadeView: Boolean) {
        this.shouldFadeView = shouldFadeView
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!enter && shouldFadeView) {
            return AlphaAnimation(1f, 1f).apply {
                duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }
}
