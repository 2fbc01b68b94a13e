package com.brabevel.core.map.helpers

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds tasks until their owner is ready. Tasks handed in before [runPendingOperations] wait in
 * order; once it has run, tasks run right away. [cancelOperations] drops the waiting tasks and
 * makes later tasks wait again.
 */
class PendingTasksHandler {
    private val operations = ConcurrentLinkedQueue<() -> Any?>()

    @Volatile
    private var ready = false

    fun handle(task: () -> Any?) {
        synchronized(this) {
            if (ready) task() else operations.offer(task)
        }
    }

    fun runPendingOperations() {
        synchronized(this) {
            ready = true
            while (true) {
                val task = operations.poll() ?: break
                task()
            }
        }
    }

    fun cancelOperations() {
        ready = false
        operations.clear()
    }
}
