package co.qualerex.hostapprovals.hostdetails

import J.l
import androidx.compose.runtime.Composable
import h0.Modifier
import ui.empty.EmptyNotice

// Shows the error of a failed load with a retry action
internal class ErrorContent(
    private val onRetry: () -> Unit
) {
    /**
     * Needs an Error state; other states are shown elsewhere.
     */
    @Composable
    fun showError(state: ApprovalDetailsState.Error) {
        val modifier = Modifier.l()

        // The exception stored in the state is passed on as is.
        EmptyNotice(
            throwable = state.exception,
            onRetry = onRetry,
            modifier = modifier
        )
    }
}
