/*
 * Contract for storing the push registration token and a flag that marks it as changed until it is
 * read.
 */
package com.melladex.resourcemodule.data.usecases.notifications

import android.content.Context

interface PushIdTokenHandler {
    fun saveToken(context: Context, newToken: String)
    fun token(context: Context): String
    fun tokenHasChanged(context: Context): Boolean
    fun tokenRead(context: Context)
}
