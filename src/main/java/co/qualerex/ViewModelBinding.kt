package co.qualerex

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.mvi.MviViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Binds a screen to its model while its view is started: [render] gets each state with the last
 * action the model sent (null until one comes), and [onEvent] gets once each action that is an [E].
 */
inline fun <S, A, reified E> bindViewModel(
    viewModel: BaseViewModel2<S, A>,
    fragment: Fragment,
    noinline render: (S, A?) -> Unit,
    noinline onEvent: (E) -> Unit,
) {
    val owner = fragment.viewLifecycleOwner
    val lastAction = MutableStateFlow<A?>(null)
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { viewModel.stateFlow.combine(lastAction) { state, action -> state to action }.collect { render(it.first, it.second) } }
            launch {
                viewModel.events.collect { action ->
                    lastAction.value = action
                    if (action is E) onEvent(action)
                }
            }
        }
    }
}

/** Hands the view model's state and events to [collect] while [fragment]'s view is started. */
fun <S, E> MviViewModel<S, E>.bind(fragment: Fragment, collect: suspend (StateFlow<S>, Flow<E>) -> Unit) {
    val owner = fragment.viewLifecycleOwner
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collect(stateFlow, events) }
    }
}
