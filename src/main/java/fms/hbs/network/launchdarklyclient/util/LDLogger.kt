/*
 * Logs under one fixed tag. Verbose and debug output appear only after isDebugLogsEnabled is set
 * to true, while info, warning and error always log.
 */
package fms.hbs.network.launchdarklyclient.util

import android.util.Log

object LDLogger {
    private var TAG = "fms.hbs.network.launchdarklyclient"
    var isDebugLogsEnabled = false
    fun v(msg: String) {
        if (isDebugLogsEnabled) Log.v(TAG, msg)
    }

    fun d(msg: String) {
        if (isDebugLogsEnabled) Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
