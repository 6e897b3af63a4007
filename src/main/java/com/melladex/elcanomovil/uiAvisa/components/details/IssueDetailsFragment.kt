/*
 * Declares a public constant string key named for an issue item.
 */
package com.melladex.elcanomovil.uiAvisa.components.details

const val ISSUE_ITEM_KEY = "ISSUE_ITEM_KEY"
