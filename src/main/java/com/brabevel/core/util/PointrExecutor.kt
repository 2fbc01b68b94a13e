/*
 * Runs Runnables either on a named background HandlerThread or on the main thread. The background
 * thread and its Handler are created lazily by the first background post. cancelJobs tears them
 * down, and the next post creates a fresh thread. Both fields are guarded by this instance's lock.
 */
package com.brabevel.core.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

class PointrExecutor(private val handlerThreadName: String, private val priority: Int = Process.THREAD_PRIORITY_URGENT_DISPLAY) {

    private var backgroundHandlerThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private val uiHandler = Handler(Looper.getMainLooper())

    @Synchronized
    private fun startBackgroundThread() {
        // Creating the thread only when null keeps a single background thread per instance until
        // cancelJobs clears it.
        if (backgroundHandlerThread == null) {
            backgroundHandlerThread = HandlerThread(handlerThreadName, priority)
            backgroundHandlerThread!!.start()
            backgroundHandler = Handler(backgroundHandlerThread!!.looper)
        }
    }

    @Synchronized
    fun cancelJobs() {
        if (backgroundHandlerThread != null && backgroundHandlerThread!!.isAlive) {
            backgroundHandlerThread?.interrupt()
            // quitSafely still delivers messages that are already due but drops pending delayed
            // ones.
            backgroundHandlerThread?.quitSafely()
        }
        backgroundHandlerThread = null
        // Clears every queued background job. Any later post goes to a newly started thread.
        backgroundHandler?.removeCallbacksAndMessages(null)
        backgroundHandler = null
    }

    fun runOnBackground(job: Runnable) {
        startBackgroundThread()
        backgroundHandler?.post(job)
    }

    fun runOnBackgroundDelayed(milliSeconds: Long, job: Runnable) {
        startBackgroundThread()
        backgroundHandler?.postDelayed(job, milliSeconds)
    }

    fun runOnUiThread(job: Runnable) {
        uiHandler.post(job)
    }

    internal fun runOnUiThreadDelayed(milliSeconds: Long, job: Runnable) {
        uiHandler.postDelayed(job, milliSeconds)
    }

    companion object {
        fun isUiThread(): Boolean = Looper.getMainLooper().isCurrentThread
    }

}
