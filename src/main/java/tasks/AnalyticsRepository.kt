package tasks

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs the analytics work on one scope: stored events, clears, and one pending timed sync
 * (a new schedule replaces a pending one; a clear cancels it).
 */
class AnalyticsRepository(dispatcher: CoroutineDispatcher) {
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private var pendingSync: Job? = null

    fun scope(): CoroutineScope = scope

    fun submit(task: () -> Unit) {
        scope.launch { task() }
    }

    @Synchronized
    fun submitClear(task: () -> Unit) {
        pendingSync?.cancel()
        pendingSync = null
        scope.launch { task() }
    }

    @Synchronized
    fun scheduleSync(intervalMs: Long, task: () -> Unit) {
        pendingSync?.cancel()
        pendingSync = scope.launch {
            delay(intervalMs)
            task()
        }
    }
}
