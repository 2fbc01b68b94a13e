/*
 * Callback that runs the caller's onDismiss first, then calls setFinishDialogShown with false on
 * the held dialog-shown state.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState

private class DismissAction(private val onDismiss: () -> Unit, private val dialogShown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        onDismiss.invoke()
        setFinishDialogShown(dialogShown, false)
    }
}
