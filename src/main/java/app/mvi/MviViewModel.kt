package app.mvi

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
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
import kotlinx.coroutines.Dispatchers
import logging.Logger

abstract class MviViewModel<S, E>(
    initialState: S,
) : ViewModel(), CoroutineScope {

    /**
     * SupervisorJob: one failed child leaves its siblings and this scope running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCleared() {
        cancel() // Cancel coroutineContext
    }

    private val logger: Logger = Logger(this::class.java.name)

    private val state: MutableStateFlow<S> = MutableStateFlow(initialState)
    /**
     * Unlimited, so send never suspends; events queue until collected, and each goes to one
     * collector only.
     */
    private val eventChannel: Channel<E> = Channel(capacity = Channel.UNLIMITED)

    init {
        // Declared after state, so state is set. StateFlow conflates, so rapid updates may log
        // only the last.
        launch {
            state.collect { s -> logger.log(s.toString()) }
        }
    }

    protected suspend fun sendEvent(event: E) {
        eventChannel.send(event)
        logger.log(event.toString())
    }

    val events: Flow<E>
        get() = eventChannel.receiveAsFlow()

    /**
     * Returns the current (most recent) state.
     */
    val currentState: S
        get() = state.value

    /**
     * Returns a hot [StateFlow] of the state. When collected, the flow first emits the current state,
     * then emits subsequent state changes.
     */
    val stateFlow: StateFlow<S>
        get() = state

    /** Starts [block] in this view model's scope. */
    protected fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    private var latestJob: Job? = null

    /**
     * By default all callers share latestJob; pass another property to keep an independent slot.
     */
    protected fun launchLatest(
        job: KMutableProperty0<Job?> = ::latestJob,
        block: suspend CoroutineScope.() -> Unit,
    ) {
        // Cancellation is cooperative, so the old block may still be finishing when the new one
        // starts.
        job.get()?.cancel()
        job.set(launch(block = block))
    }

    /**
     * Updates the state.
     *
     * The [reduce] function receives the current state and reduces it to return the new state.
     *
     * @see MutableStateFlow.update for more information about the concurrency of this operation.
     * As this is syntactic sugar for [MutableStateFlow.update], the same guarantees and restrictions
     * apply.
     */
    protected fun updateState(
        reduce: S.() -> S,
    ): Unit {
        state.update { it.reduce() }
    }

    /**
     * Updates the state as [updateState] does; [reduce] gets the current state both as receiver and
     * as its argument, so either form of lambda reads it.
     */
    protected fun setState(
        reduce: S.(S) -> S,
    ): Unit {
        state.update { it.reduce(it) }
    }
}
