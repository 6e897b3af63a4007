/*
 * Holds three executors, for disk work, network work and posting to the main thread, plus a lazily
 * built process-wide default instance. The no-argument constructor gives disk tasks a single
 * thread, so they run in submission order. Network tasks get a pool of three threads, and
 * main-thread tasks go to a Handler on the main Looper.
 */
package com.melladex.resourcemodule.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

open class AppExecutors(
    private val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor
) {

    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor()
    )

    fun diskIO(): Executor {
        return diskIO
    }

    fun networkIO(): Executor {
        return networkIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    private class MainThreadExecutor : Executor {

        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    companion object {

        @Volatile
        private var INSTANCE: AppExecutors? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the re-check
         * inside the lock stops concurrent first callers from building two instances.
         */
        fun getInstance(): AppExecutors {
            return INSTANCE ?: run {
                synchronized(this) {
                    INSTANCE ?: run {
                        AppExecutors().also { INSTANCE = it }
                    }
                }
            }
        }

        /**
         * This only drops the reference; the old executors are not shut down, and the next
         * getInstance builds new ones.
         */
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
