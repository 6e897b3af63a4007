/*
 * Declares two private sizing constants, a scale and a margin, for the bottom sheet height.
 */
package com.melladex.elcanomovil.uiHome

private const val BOTTOM_SHEET_HEIGHT_SCALE: Int = 3
private const val BOTTOM_SHEET_HEIGHT_MARGIN: Int = 300
