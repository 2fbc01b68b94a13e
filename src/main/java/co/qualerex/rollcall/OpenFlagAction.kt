/*
 * Callback that calls setMenuExpanded with true on the held menu-expanded state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class OpenFlagAction(private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setMenuExpanded(menuExpanded, true)
    }
}
