package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KMutableProperty0

/**
 * A ViewModel holding one state value; it is its own coroutine scope (viewModelScope), so
 * launch { } and launchIn(this) end with it.
 */
abstract class BaseViewModel2<S>(initialState: S) : ViewModel(), CoroutineScope {
    private val mutableState = MutableStateFlow(initialState)

    val state: StateFlow<S> = mutableState.asStateFlow()

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    fun state(): S = mutableState.value

    val currentState: S
        get() = mutableState.value

    val stateFlow: StateFlow<S>
        get() = state

    fun setState(reducer: S.() -> S) {
        mutableState.update(reducer)
    }

    /** Cancels the job kept in [job] and keeps the new one there. */
    fun launchJob(job: KMutableProperty0<Job?>, block: suspend CoroutineScope.() -> Unit) {
        job.get()?.cancel()
        job.set(launch(block = block))
    }
}
