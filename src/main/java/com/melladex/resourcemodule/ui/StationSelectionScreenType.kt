/*
 * Declares three values that tag a station selection screen's type.
 */
package com.melladex.resourcemodule.ui

enum class StationSelectionScreenType {
    ELCANO, AVISA, WIDGET
}
