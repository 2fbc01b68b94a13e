/*
 * Suspending emitter that passes each boolean it receives to setFinishEnabled, together with the
 * held state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class BooleanStateUpdater(private val state: MutableState<Boolean>) {
    suspend fun emit(enabled: Boolean) {
        setFinishEnabled(state, enabled)
    }
}
