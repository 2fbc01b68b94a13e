package co.qualerex.hostapprovals

import co.qualerex.hostapprovals.pending.PendingItem
import kotlinx.collections.immutable.ImmutableList

//region Types

data class ApprovalsState(
    val data: Data? = null,
    val event: ApprovalsEvent? = null,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val error: Error? = null,
) {
    /**
     * Outcome of approve or decline. It is reset to null when the next action starts or when
     * clearError runs.
     */
    sealed class ApprovalsEvent {
        class ActionPendingPassError(val exception: Exception) : ApprovalsEvent()
        object PassApproved : ApprovalsEvent()
        object PassDeclined : ApprovalsEvent()
    }

    /**
     * @property pendingPasses Pending passes
     * @property historicalPasses Historical passes
     */
    class Data(
        val pendingPasses: ImmutableList<PendingItem>,
        val historicalPasses: ImmutableList<PendingItem>,
    )

    /**
     * Wraps a failed load. Failed actions use ActionPendingPassError instead.
     */
    class Error(val exception: Exception)
}

//endregion
