package com.brabevel.core.map.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import java.lang.ref.WeakReference
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import function.Supplier

/**
 * Runs fragment operations once the lifecycle owner is started. If it is already started, an operation
 * runs right away; otherwise it is queued and runs when `runPendingOperations` is called.
 */
internal class FragmentReadyTaskHandler(lifecycleOwner: LifecycleOwner) {
    /**
     * Once the owner has been collected, its state reads as null, so every later operation is
     * queued.
     */
    private val lifecycleOwner: WeakReference<LifecycleOwner> = WeakReference(lifecycleOwner)
    private val operations: Queue<Supplier<*>> = ConcurrentLinkedQueue()

    fun <T> handle(op: Supplier<out T>): T? {
        val state = lifecycleOwner.get()?.lifecycle?.currentState

        // A null state (owner gone) is treated as not started.
        return if (state != null && state.isAtLeast(Lifecycle.State.STARTED)) {
            op.invoke()
        } else {
            // A queued operation's result is dropped, and the caller gets null.
            operations.offer(op)

            null
        }
    }

    fun runPendingOperations() {
        // Operations run in FIFO order on the calling thread. Anything queued during this loop
        // also runs before it returns.
        while (!operations.isEmpty()) {
            operations.poll()?.invoke()
        }
    }
}
