/*
 * Callback that, when invoked, calls setFinishDialogShown with false on the held dialog-shown
 * state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class CloseFlagAction(private val dialogShown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setFinishDialogShown(dialogShown, false)
    }
}
