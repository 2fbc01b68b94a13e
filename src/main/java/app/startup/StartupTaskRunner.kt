/*
 * Runs startup work only in the main process: ordered tasks sorted by key, then unordered tasks,
 * both on the calling thread, then suspend tasks in the given scope, then lifecycle callback
 * registration.
 */
package app.startup

import javax.inject.Provider
import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Helper class for running tasks that run when the application starts.
 */
class StartupTaskRunner(
    private val application: Application,
    private val orderedTasks: Provider<Set<@JvmSuppressWildcards Ordered<() -> Unit>>>,
    private val unorderedTasks: Provider<Set<@JvmSuppressWildcards () -> Unit>>,
    private val suspendTasks: Provider<Set<@JvmSuppressWildcards suspend () -> Unit>>,
    private val activityLifecycleCallbacks: Provider<Set<@JvmSuppressWildcards Application.ActivityLifecycleCallbacks>>,
    private val globalScope: CoroutineScope
) {
    fun runTasks() {
        // Don't run if we're not in the main process
        if (!isMainProcess(application)) return

        Log.i("app.startup.StartupTaskRunner", "Running startup tasks....")

        // Equal keys keep the set's iteration order, because sorted is stable.
        orderedTasks.get().sorted().forEach { it.value() }
        unorderedTasks.get().forEach { it() }
        // Each task gets its own child coroutine, and runTasks returns without waiting for any of
        // them.
        globalScope.launch { suspendTasks.get().forEach { launch { it() } } }
        activityLifecycleCallbacks.get().forEach(application::registerActivityLifecycleCallbacks)
    }
}
