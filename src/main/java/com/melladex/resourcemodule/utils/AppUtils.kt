package com.melladex.resourcemodule.utils

import android.content.Context

object AppUtils {

    @JvmStatic
    fun generatePassword(): String = TODO("written with the issue on incident reports")

    @JvmStatic
    fun generateUserId(context: Context): String = TODO("written with the issue on incident reports")
}
