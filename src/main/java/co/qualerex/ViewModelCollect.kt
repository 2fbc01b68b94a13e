package co.qualerex

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.mvi.MviViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Renders each state of the view model while the fragment's view is started; [render] also gets the events. */
fun <S, E> MviViewModel<S, E>.collect(fragment: Fragment, render: (S, Flow<E>) -> Unit) {
    val owner = fragment.viewLifecycleOwner
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            stateFlow.collect { render(it, events) }
        }
    }
}
