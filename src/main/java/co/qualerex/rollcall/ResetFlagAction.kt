/*
 * Callback that calls setFilterOpened with false on the held filter-opened state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class ResetFlagAction(private val filterOpened: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setFilterOpened(filterOpened, false)
    }
}
