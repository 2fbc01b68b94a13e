/*
 * Suspending effect that reacts to a single event. RetryEvent runs onRetry and then onDone, and
 * DismissEvent runs onDismiss and then onDone.
 */
package co.qualerex.rollcall

import kotlinx.coroutines.CoroutineScope

private class PassDialogEffect(private val event: RollCallState.RollCallEvent, private val onRetry: () -> Unit, private val onDone: () -> Unit, private val onDismiss: () -> Unit) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Events are matched by equality; any other event does nothing at all, and onDone is not
        // called either.
        if (event == RollCallState.RollCallEvent.RetryEvent) {
            onRetry.invoke()
            onDone.invoke()
        } else if (event == RollCallState.RollCallEvent.DismissEvent) {
            onDismiss.invoke()
            onDone.invoke()
        }
    }
}
