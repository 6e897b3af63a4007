/*
 * Defines two public action name constants for the departures widget.
 */
package com.melladex.elcanomovil.widget

const val ACTION_APPWIDGET_CHANGEWAY = "changeWays"
const val ACTION_APPWIDGET_OPEN_APP = "openApp"
