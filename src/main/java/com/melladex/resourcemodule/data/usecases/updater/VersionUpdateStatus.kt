/*
 * Outcomes of a version check: FORCED offers update or exit, and OPTIONAL can be postponed.
 */
package com.melladex.resourcemodule.data.usecases.updater

enum class VersionUpdateStatus {
    FORCED, OPTIONAL
}
