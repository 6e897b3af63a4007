/*
 * Declares one callback that receives notification info as a pair of strings.
 */
package com.melladex.elcanomovil.notifications

interface InfoNotification {
    fun newNotification(info: Pair<String, String>)
}
