package co.qualerex

import app.mvi.MviViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.reflect.KMutableProperty0

/**
 * The screen model the features extend: an [MviViewModel] with the names its subclasses call.
 */
abstract class BaseViewModel2<S, E>(initialState: S) : MviViewModel<S, E>(initialState) {

    /** The current state. */
    protected val state: S
        get() = currentState

    protected fun state(): S = currentState

    protected fun setState(reduce: S.() -> S) = updateState(reduce)

    protected fun postState(reduce: S.() -> S) = updateState(reduce)

    protected suspend fun dispatchAction(event: E) = sendEvent(event)

    /** Cancels the job kept in [job] and keeps the new one there. */
    protected fun launchJob(job: KMutableProperty0<Job?>, block: suspend CoroutineScope.() -> Unit) {
        job.get()?.cancel()
        job.set(launch(block = block))
    }

    protected fun launchJob(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchTracked(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchAction(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
}
