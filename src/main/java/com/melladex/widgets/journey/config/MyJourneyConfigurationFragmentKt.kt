/*
 * Request code that marks station selector replies in onActivityResult.
 */
package com.melladex.widgets.journey.config

internal const val REQUEST_CODE = 100
