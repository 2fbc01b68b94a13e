package co.qualerex

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.mvi.MviViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** While [fragment]'s view is started: [render] gets each state of [viewModel], and [onEvent] each event once. */
fun <S, E> collectViewState(
    viewModel: MviViewModel<S, E>,
    fragment: Fragment,
    render: (S, Flow<E>) -> Unit,
    onEvent: (E) -> Unit,
) {
    val owner = fragment.viewLifecycleOwner
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { viewModel.stateFlow.collect { render(it, viewModel.events) } }
            viewModel.events.collect(onEvent)
        }
    }
}
