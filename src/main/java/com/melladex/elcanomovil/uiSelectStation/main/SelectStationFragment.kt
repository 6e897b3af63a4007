/*
 * Declares one private constant for a divider height.
 */
package com.melladex.elcanomovil.uiSelectStation.main

private const val DIVIDER_HEIGHT = 16
