/*
 * Timber tree that forwards to Crashlytics. Any logged throwable is recorded, and an error-level
 * log without one is recorded as an Exception carrying only the tag. All other logs are dropped.
 */
package com.melladex.commonHelpers.logger

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

/**
 * Used to log non fatal exceptions
 */
class NonFatalExceptionTree(private val firebaseCrashlytics: FirebaseCrashlytics) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when {
            t != null -> firebaseCrashlytics.recordException(t)
            priority == Log.ERROR -> firebaseCrashlytics.recordException(Exception(tag))
        }
    }

}
