/*
 * Holds screen state for pending and historical passes: loading and submitting flags, loaded data,
 * an error and a one-off event. The defaults describe a screen still loading with no data yet.
 */
package co.qualerex.hostapprovals

import co.qualerex.hostapprovals.pending.PassType
import kotlinx.collections.immutable.ImmutableList

//region Types

data class ApprovalsState(
    val data: Data? = null,
    val event: ApprovalsEvent? = null,
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val error: Error? = null,
) {
    /**
     * One-off outcomes of approving or declining a pending pass, kept apart from the persistent
     * error field.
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
    data class Data(
        val pendingPasses: ImmutableList<PassType>,
        val historicalPasses: ImmutableList<PassType>,
    )

    data class Error(val exception: Exception)
}

//endregion
