package com.melladex.resourcemodule.utils

import android.content.Context

class Utils {
    companion object {
        fun calculateZoomLevel(screenWidth: Int, kilometers: Int): Int {
            val equatorLength = 40075004.0 // en metros
            val widthInPixels = screenWidth.toDouble()
            var metersPerPixel = equatorLength / 256
            var zoomLevel = 1
            // Halves metres per pixel, raising zoom, until the screen width spans at most the
            // distance; 1000 px and 10000 km gives zoom 5.
            while ((metersPerPixel * widthInPixels) > kilometers * 1000) {
                metersPerPixel /= 2
                ++zoomLevel
            }


            return zoomLevel
        }

        fun pxFromDp(context: Context, dp: Int): Int {
            return (dp * context.resources.displayMetrics.density).toInt()
        }
    }
}
