/*
 * Kills the app's own process when RootChecker says it should, running each check in a GlobalScope
 * coroutine so callers return at once. checkGuard runs the context-based check at most once per
 * two-second window kept in lastCheckTime; startMonitoring runs the context-free check with no
 * throttle.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.os.Process
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProcessGuard(private val context: Context) : DynamicGuards() {

    /**
     * Starts at zero, so the first checkGuard call always passes the timeout test.
     */
    private var lastCheckTime: Long = 0

    // True once more than two seconds have passed since the last check
    private val hasTimedOut: Boolean
        get() = (System.currentTimeMillis() - lastCheckTime) > 2000

    override fun checkGuard() {
        GlobalScope.launch {
            if (hasTimedOut) {
                lastCheckTime = System.currentTimeMillis()

                if (RootChecker.shouldTerminateFor(context)) {
                    terminateApp()
                }
            }
        }
    }

    override fun startMonitoring() {
        GlobalScope.launch {
            if (RootChecker.shouldTerminate()) {
                terminateApp()
            }
        }
    }

    private fun terminateApp() {
        killProcess()
    }

    private fun killProcess() {
        Process.killProcess(Process.myPid())
    }
}
