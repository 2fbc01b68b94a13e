/*
 * Callback that calls setMenuExpanded with false on the held menu-expanded state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class HideFlagAction(private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setMenuExpanded(menuExpanded, false)
    }
}
