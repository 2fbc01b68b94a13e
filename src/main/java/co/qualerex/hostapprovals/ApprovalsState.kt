package co.qualerex.hostapprovals

import co.qualerex.hostapprovals.pending.PassType
import kotlinx.collections.immutable.ImmutableList

/**
 * Defaults describe the first load: no data yet and isLoading true.
 */
data class ApprovalsState(
    val data: Data? = null,
    val event: ApprovalsEvent? = null,
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val error: Error? = null,
) {
    data class Data(
        val historicalPasses: ImmutableList<PassType>,
        val pendingPasses: ImmutableList<PassType>,
    )

    sealed interface ApprovalsEvent {
        object PendingPassApproved : ApprovalsEvent
        object PendingPassDenied : ApprovalsEvent
        /**
         * Action failures travel as an event, separate from the screen-level error field.
         */
        data class ActionPendingPassError(val exception: Exception) : ApprovalsEvent
    }

    data class Error(val exception: Exception)
}
