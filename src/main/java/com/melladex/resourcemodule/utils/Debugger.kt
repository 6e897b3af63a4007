/*
 * Wraps Android Log with error, info and debug levels that share one tag format built from the
 * caller's stack frame. All three are gated by the private constant isActive, which is false, so
 * as written no call logs anything.
 */
package com.melladex.resourcemodule.utils

import android.util.Log

class Debugger{
    companion object {
        private const val isActive : Boolean = false
        fun logError(message:String?){
            if(isActive)
                Log.e(
                    "${Thread.currentThread().stackTrace[3].className.let {it.substring(it.lastIndexOf(".")+1)}}." +
                            "${Thread.currentThread().stackTrace[3].methodName}():" +
                            "${Thread.currentThread().stackTrace[3].lineNumber}",
                    message
                )
        }
        fun logInfo(message:String){
            if(isActive)
                Log.i(
                    "${Thread.currentThread().stackTrace[3].className.let {it.substring(it.lastIndexOf(".")+1)}}." +
                            "${Thread.currentThread().stackTrace[3].methodName}():" +
                            "${Thread.currentThread().stackTrace[3].lineNumber}",
                    message
                )
        }
        fun logDebug(message:String){
            if(isActive)
                Log.d(
                    "${Thread.currentThread().stackTrace[3].className.let {it.substring(it.lastIndexOf(".")+1)}}." +
                            "${Thread.currentThread().stackTrace[3].methodName}():" +
                            "${Thread.currentThread().stackTrace[3].lineNumber}",
                    message
                )
        }
    }
}
