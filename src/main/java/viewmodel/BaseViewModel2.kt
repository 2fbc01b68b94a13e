package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * A view model with a state and one-off events. Events wait in a buffer until the screen collects
 * them, each delivered once.
 */
abstract class BaseViewModel2<S, E>(initialValue: S) : ViewModel() {
    private val mutableState = MutableStateFlow(initialValue)
    private val eventChannel = Channel<E>(Channel.BUFFERED)

    val state: StateFlow<S> = mutableState.asStateFlow()

    val events: Flow<E> = eventChannel.receiveAsFlow()

    protected fun sendEvent(event: E) {
        eventChannel.trySend(event)
    }

    protected fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(block = block)
}
