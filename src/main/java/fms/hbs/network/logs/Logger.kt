/*
 * Sends messages to Android Log under one fixed tag; e, w and i always log, while d and v log only
 * when isDebugLogsEnabled is true.
 */
package fms.hbs.network.logs

import android.util.Log

object Logger {
    private var TAG = "fms.hbs.network.HBS-Android-SDK"
    var isDebugLogsEnabled = false
    
    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        if(isDebugLogsEnabled) {
            Log.d(TAG, msg)
        }
    }

    fun v(msg: String) {
        if(isDebugLogsEnabled) {
            Log.v(TAG, msg)
        }
    }
}
