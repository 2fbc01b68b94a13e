package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs one piece of work at a time on [scope]; starting new work cancels the previous. */
class WorkRunner(private val scope: CoroutineScope) {
    private var job: Job? = null

    @Synchronized
    fun start(block: suspend CoroutineScope.() -> Unit) {
        job?.cancel()
        job = scope.launch(block = block)
    }

    @Synchronized
    fun isRunning(): Boolean = job?.isActive == true

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
    }
}
