package com.melladex.resourcemodule.ui

/**
 * Top-level constant, usable across the package without a fragment instance.
 */
const val STATION_VIEWMODEL_TYPE_KEY = "Station_ViewModel_Type"
