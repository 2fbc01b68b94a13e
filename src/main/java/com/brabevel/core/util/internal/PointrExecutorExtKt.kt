/*
 * Lambda overloads that wrap each job in a Runnable and hand it to the executor's matching
 * background, delayed-background or delayed UI-thread method.
 */
package com.brabevel.core.util.internal

import com.brabevel.core.util.PointrExecutor

fun PointrExecutor.runOnBackground(job: () -> Unit) {
    runOnBackground(Runnable {
        job()
    })
}

fun PointrExecutor.runOnBackgroundDelayed(delayMs: Long, job: () -> Unit) {
    runOnBackgroundDelayed(delayMs, Runnable {
        job()
    })
}

fun PointrExecutor.runOnUiThreadDelayed(delayMs: Long, job: () -> Unit) {
    runOnUiThreadDelayed(delayMs, Runnable {
        job()
    })
}
