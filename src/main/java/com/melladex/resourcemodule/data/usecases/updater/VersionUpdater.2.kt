package com.melladex.resourcemodule.data.usecases.updater

/**
 * File-private, so only code in this file can read or write under this key.
 */
private val lastAvailableVersionKey = "app-version-last-prompt"
