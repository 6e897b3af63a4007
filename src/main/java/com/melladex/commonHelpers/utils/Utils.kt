/*
 * Stateless helpers for converting dp to pixels and for choosing a map zoom level that fits a
 * distance across the screen.
 */
package com.melladex.commonHelpers.utils

import android.content.Context

class Utils {
    companion object {
        /**
         * The result is truncated, not rounded, e.g. 10 dp at density 2.75 gives 27.5, returned as
         * 27.
         */
        fun pxFromDp(
            context: Context,
            dp: Int,
        ): Int = (dp * context.resources.displayMetrics.density).toInt()

        fun toCharacterArray(str: String): CharArray {
            val array = CharArray(str.length)

            for (i in str.indices) {
                array[i] = str[i]
            }

            return array
        }

        fun isCorporateVersion(): Boolean {
            return false
        }

        fun calculateZoomLevel(
            screenWidth: Int,
            kilometers: Int,
        ): Int {
            // Zoom 1 pairs with the equator spread over 256 pixels; e.g. width 1000 and 10 km
            // needs 14 halvings (about 9554 m/px times 1000 is within 10000 m), so the result is
            // 15.
            var zoomLevel = 1
            val EARTH_EQUATOR_SIZE = 4.0075004E7
            var metersPerPixel = EARTH_EQUATOR_SIZE / 256
            var km = kilometers * 1000
            var width = screenWidth.toDouble()

            // Halve the ground resolution per zoom step until the screen width fits the requested distance
            while (metersPerPixel * width > km) {
                metersPerPixel /= 2.0
                zoomLevel++
            }

            return zoomLevel
        }
    }
}
