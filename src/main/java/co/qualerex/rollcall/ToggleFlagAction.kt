/*
 * Callback that reads isFilterOpened and passes the opposite value back to setFilterOpened for the
 * same state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class ToggleFlagAction(private val filterOpened: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setFilterOpened(filterOpened, !isFilterOpened(filterOpened))
    }
}
