/*
 * Exposes string, array and plural resources behind an interface, so code can read text without
 * holding a Context.
 */
package com.melladex.commonHelpers.utils

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

interface StringProvider {

    fun string(@StringRes id: Int): String
    fun string(@StringRes id: Int, vararg args: Any): String
    fun stringArray(@ArrayRes id: Int): Array<String>
    fun plural(@PluralsRes id: Int, quantity: Int): String
    fun plural(@PluralsRes id: Int, quantity: Int, vararg args: Any): String

    /**
     * Returns the Context-backed implementation.
     */
    companion object Factory {
        fun create(context: Context): StringProvider {
            return StringProviderImpl(context)
        }
    }
}
