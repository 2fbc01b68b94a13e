package co.qualerex

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The screen model most features extend: a state the screen observes, one-off events, and a
 * scope cancelled when the model is cleared. Unlike app.mvi.MviViewModel, its reducers take the
 * state as receiver only (`setState { copy(...) }`), so an outer `it` stays visible inside them.
 */
abstract class BaseViewModel2<S, E>(initialState: S) : ViewModel(), CoroutineScope {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCleared() {
        cancel()
    }

    private val logger: Logger = Logger(this::class.java.name)

    private val mutableState: MutableStateFlow<S> = MutableStateFlow(initialState)

    /** Unlimited, so sending never suspends; each event goes to one collector. */
    private val eventChannel: Channel<E> = Channel(capacity = Channel.UNLIMITED)

    val stateFlow: StateFlow<S>
        get() = mutableState

    val currentState: S
        get() = mutableState.value

    val events: Flow<E>
        get() = eventChannel.receiveAsFlow()

    /** The current state. */
    protected val state: S
        get() = mutableState.value

    protected fun state(): S = mutableState.value

    protected fun setState(reduce: S.() -> S) = mutableState.update { it.reduce() }

    protected fun postState(reduce: S.() -> S) = setState(reduce)

    protected fun updateState(reduce: S.() -> S) = setState(reduce)

    protected suspend fun sendEvent(event: E) {
        eventChannel.send(event)
        logger.log(event.toString())
    }

    protected suspend fun dispatchAction(event: E) = sendEvent(event)

    protected fun launchJob(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** Cancels the job [job] holds, then launches [block] and keeps its job there. */
    protected fun launchTracked(job: kotlin.reflect.KMutableProperty0<Job?>, block: suspend CoroutineScope.() -> Unit): Job {
        job.get()?.cancel()
        return launch(block = block).also { job.set(it) }
    }

    protected fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchTracked(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchAction(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    protected fun launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
}
