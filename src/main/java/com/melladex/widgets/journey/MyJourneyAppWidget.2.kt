package com.melladex.widgets.journey

/**
 * Intent action string that senders and receivers must match exactly.
 */
const val ACTION_APPWIDGET_CHANGEWAY = "changeWays"
