package com.melladex.resourcemodule.utils

import android.content.Context
import android.provider.Settings
import java.security.SecureRandom
import java.util.UUID

object AppUtils {

    private const val PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"

    /** A random password of 16 letters and digits for the incident-report account. */
    @JvmStatic
    fun generatePassword(): String {
        val random = SecureRandom()
        return (1..16).map { PASSWORD_CHARS[random.nextInt(PASSWORD_CHARS.length)] }.joinToString("")
    }

    /** The device's id (ANDROID_ID), or a random one where the device gives none. */
    @JvmStatic
    fun generateUserId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
}
