/*
 * Runs tasks after a delay on a lazily started background thread; cancel drops the pending tasks
 * and ends the thread.
 */
package com.brabevel

import android.os.Handler
import android.os.HandlerThread

/**
 * Runs delayed tasks on its own thread; [cancel] drops the pending ones.
 */
class TaskExecutor(private val name: String) {
    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    @Synchronized
    fun postDelayed(delayMs: Long, task: () -> Unit) {
        // This also starts a new thread after cancel, since cancel clears both fields.
        if (handler == null) {
            thread = HandlerThread(name).also { it.start() }
            handler = Handler(thread!!.looper)
        }
        handler!!.postDelayed(task, delayMs)
    }

    @Synchronized
    fun cancel() {
        handler?.removeCallbacksAndMessages(null)
        thread?.quitSafely()
        handler = null
        thread = null
    }
}
