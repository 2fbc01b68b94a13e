/*
 * Keeps the screen title, event, loading and submitting flags and all user callbacks, and draws a
 * Pass state by handing them, with a modifier, to a showApprovalDetails overload.
 */
package co.qualerex.hostapprovals.hostdetails

import F.d
import F.rememberScrollState
import J.padding
import X0.dp
import androidx.compose.runtime.Composable
import h0.Modifier

// Scrollable, padded content for a pass awaiting approval
internal class PassApprovalDetailsContent(
    private val title: String,
    private val event: ApprovalEvent,
    private val isLoading: Boolean,
    private val isSubmitting: Boolean,
    private val onApprove: () -> Unit,
    private val onDecline: () -> Unit,
    private val onCheckOut: () -> Unit,
    private val onCompanyChange: (String) -> Unit,
    private val onFirstNameChange: (String) -> Unit,
    private val onLastNameChange: (String) -> Unit,
    private val onEmailChange: (String) -> Unit,
    private val onShowInfo: () -> Unit,
    private val onHideInfo: () -> Unit
) {
    @Composable
    fun showApprovalDetails(state: ApprovalDetailsState.Pass) {
        // rememberScrollState is called here, so this must run inside composition; its result goes
        // to d, and 16.dp padding is chained after it.
        val modifier = Modifier
            .d(rememberScrollState())
            .padding(16.dp)

        // This call names parameters such as title and modifier that this one-argument member
        // lacks, so it resolves to another overload rather than recursing.
        showApprovalDetails(
            state,
            title = title,
            event = event,
            isLoading = isLoading,
            isSubmitting = isSubmitting,
            onApprove = onApprove,
            onDecline = onDecline,
            onCheckOut = onCheckOut,
            onCompanyChange = onCompanyChange,
            onFirstNameChange = onFirstNameChange,
            onLastNameChange = onLastNameChange,
            onEmailChange = onEmailChange,
            onShowInfo = onShowInfo,
            onHideInfo = onHideInfo,
            modifier = modifier
        )
    }
}
