/*
 * Keeps the push token and a changed flag in the default shared preferences, reached through one
 * lazily created instance.
 */
package com.melladex.resourcemodule.data.usecases.notifications

import android.content.Context
import android.preference.PreferenceManager

class PushIdTokenHandlerImpl : PushIdTokenHandler {

    private val PUSH_TOKEN = "push_id_token"
    private val PUSH_TOKEN_CHANGED = "push_id_token_has_changed"

    companion object {
        @Volatile
        private var INSTANCE: PushIdTokenHandlerImpl? = null

        @JvmStatic
        fun getInstance(): PushIdTokenHandlerImpl =
            INSTANCE ?: synchronized(this) {
                    INSTANCE ?: PushIdTokenHandlerImpl().also { INSTANCE = it }
                }
    }

    override fun token(context: Context): String {
        val result = PreferenceManager.getDefaultSharedPreferences(context).getString(PUSH_TOKEN, "")
        return result ?: ""
    }

    override fun saveToken(context: Context, newToken: String) {
        // token(context) still reads the previous value here, because apply runs only after the
        // editor is built; saving the same token again clears the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PUSH_TOKEN, newToken)
            .putBoolean(PUSH_TOKEN_CHANGED, this.token(context) != newToken)
            .apply()
    }

    override fun tokenHasChanged(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(PUSH_TOKEN_CHANGED, false)
    }

    /**
     * Clears the flag, so tokenHasChanged reports false until a different token is saved.
     */
    override fun tokenRead(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(PUSH_TOKEN_CHANGED, false)
            .apply()
    }
}
