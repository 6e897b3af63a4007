/*
 * Forwards each StringProvider call to the given Context or its Resources, passing any format
 * arguments on unchanged.
 */
package com.melladex.commonHelpers.utils

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

class StringProviderImpl(
    private val context: Context,
) : StringProvider {

    override fun string(@StringRes id: Int): String {
        return context.getString(id)
    }

    override fun string(@StringRes id: Int, vararg args: Any): String {
        return context.getString(id, *args)
    }

    override fun stringArray(@ArrayRes id: Int): Array<String> {
        return context.resources.getStringArray(id)
    }

    override fun plural(@PluralsRes id: Int, quantity: Int): String {
        // Picks the plural form for quantity under the current locale's rules. Format placeholders
        // are not filled, so use the vararg overload when the text contains them.
        return context.resources.getQuantityString(id, quantity)
    }

    override fun plural(@PluralsRes id: Int, quantity: Int, vararg args: Any): String {
        return context.resources.getQuantityString(id, quantity, *args)
    }
}
