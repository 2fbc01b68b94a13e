package co.qualerex

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.mvi.MviViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Hands the view model's state and events to [collect] while [fragment]'s view is started. */
fun <S, E> MviViewModel<S, E>.bind(fragment: Fragment, collect: suspend (StateFlow<S>, Flow<E>) -> Unit) {
    val owner = fragment.viewLifecycleOwner
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collect(stateFlow, events) }
    }
}
