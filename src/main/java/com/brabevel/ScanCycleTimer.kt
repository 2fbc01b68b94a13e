package com.brabevel

import android.os.Handler
import android.os.HandlerThread

/**
 * Alternates an "on" period and an "off" period (in ms) on its own thread, calling [onStart] when
 * an on period begins and [onEnd] when it ends. [resume] starts the cycle again after [cancel].
 */
class ScanCycleTimer(
    private val name: String,
    onDurationMs: Double,
    offDurationMs: Double,
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit
) {
    private val onMs = onDurationMs.toLong()
    private val offMs = offDurationMs.toLong()
    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var running = false

    private val startTask: Runnable = Runnable {
        onStart()
        synchronized(this@ScanCycleTimer) {
            if (running) handler?.postDelayed(endTask, onMs)
        }
    }

    private val endTask: Runnable = Runnable {
        onEnd()
        synchronized(this@ScanCycleTimer) {
            if (running) handler?.postDelayed(startTask, offMs)
        }
    }

    @Synchronized
    fun start() {
        if (thread == null) {
            thread = HandlerThread(name).also { it.start() }
            handler = Handler(thread!!.looper)
        }
    }

    @Synchronized
    fun resume() {
        if (running) return
        start()
        running = true
        handler?.post(startTask)
    }

    @Synchronized
    fun cancel() {
        running = false
        handler?.removeCallbacksAndMessages(null)
    }

    @Synchronized
    fun reset() {
        cancel()
    }

    @Synchronized
    fun stop() {
        cancel()
        thread?.quitSafely()
        thread = null
        handler = null
    }
}
