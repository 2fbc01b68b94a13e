/*
 * Immutable screen state for pending approvals: optional loaded data, loading and submitting
 * flags, one pending event and an error. The defaults describe a screen that is loading and has no
 * data yet.
 */
package co.qualerex.hostapprovals.pending

import kotlinx.collections.immutable.ImmutableList

data class PendingApprovalsState(
        val data: PendingData? = null,
        val isLoading: Boolean = true,
        val isSubmitting: Boolean = false,
        val event: PendingEvent? = null,
        val error: PendingError? = null
) {
    data class PendingData(
            val pendingWorkflowPasses: ImmutableList<PassType>,
    ) {
        /**
         * Prints under the short name Data rather than PendingData.
         */
        override fun toString() = "Data(pendingWorkflowPasses=$pendingWorkflowPasses)"
    }

    sealed interface PendingEvent {
        object ActionConfirm : PendingEvent
        object ActionDismiss : PendingEvent
        /**
         * Carries the exception from a failed action on a pending pass.
         */
        data class ActionPendingPassError(val exception: Exception) : PendingEvent
    }

    data class PendingError(val exception: Exception) {
        override fun toString() = "Error(exception=$exception)"
    }
}
