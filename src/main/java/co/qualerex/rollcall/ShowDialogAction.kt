/*
 * Callback that calls setFinishDialogShown with true on the held dialog-shown state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class ShowDialogAction(private val dialogShown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setFinishDialogShown(dialogShown, true)
    }
}
