/*
 * Renders the exception carried by an ErrorState through showException and passes the retry
 * callback along, so the caller decides what a retry does.
 */
package co.qualerex.rollcall

import J.V_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.empty.showException

private class ErrorContent(private val onRetry: () -> Unit) {
    @Composable
    fun content(errorState: RollCallState.ErrorState) {
        showException(errorState.exception, onRetry, V_2.l(Modifier, 0.0f, 1, null))
    }
}
