/*
 * Binds an MviViewModel to an activity's lifecycle or a fragment's view lifecycle. State and
 * events are passed only while that lifecycle is at least STARTED. One coroutine hands each event
 * to onEvent while another runs the component lambda. Both run in the lifecycle's scope and end
 * when it is destroyed.
 */
package app.mvi

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

fun <S : Any, E : Any> MviViewModel<S, E>.bindActivity(
    activity: ComponentActivity,
    component: CoroutineScope.(Flow<S>, Flow<E>) -> Unit,
    onEvent: suspend (E) -> Unit,
) {
    bindLifecycle(activity.lifecycle, component, onEvent)
}

fun <S : Any, E : Any> MviViewModel<S, E>.bindFragment(
    fragment: Fragment,
    component: CoroutineScope.(Flow<S>, Flow<E>) -> Unit,
    onEvent: suspend (E) -> Unit = {},
) {
    // Binds to the view lifecycle, so this must be called once the fragment's view exists.
    bindLifecycle(fragment.viewLifecycleOwner.lifecycle, component, onEvent)
}

private fun <S : Any, E : Any> MviViewModel<S, E>.bindLifecycle(
    lifecycle: Lifecycle,
    component: CoroutineScope.(Flow<S>, Flow<E>) -> Unit,
    onEvent: suspend (E) -> Unit,
) {
    val scope = lifecycle.coroutineScope
    collectStates(lifecycle) { state, events ->
        scope.launch { events.collect { onEvent(it) } }
        // Launching gives the component a lifecycle-bound CoroutineScope receiver for its own
        // collectors.
        scope.launch { component(state, events) }
    }
}

private fun <S : Any, E : Any> MviViewModel<S, E>.collectStates(
    lifecycle: Lifecycle,
    collection: (Flow<S>, Flow<E>) -> Unit,
) {
    // Sharing events gives the channel a single collector and hands each event to every current
    // subscriber, both onEvent and component.
    collection(
        this
            .stateFlow
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED),
        this
            .events
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .shareIn(this, SharingStarted.WhileSubscribed()),
    )
}
