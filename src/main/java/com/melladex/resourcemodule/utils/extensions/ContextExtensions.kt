/*
 * Reads this app's version name from PackageManager, returning an empty string when the package
 * lookup fails.
 */
package com.melladex.resourcemodule.utils.extensions

import android.content.Context
import android.content.pm.PackageManager

val Context.versionName: String
    get() {
        var versionName = ""
        try {
            versionName = this.packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }
