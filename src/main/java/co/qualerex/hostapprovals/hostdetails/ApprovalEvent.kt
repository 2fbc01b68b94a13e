package co.qualerex.hostapprovals.hostdetails

/** Outcome of an action on the pass details; cleared once shown. */
sealed interface ApprovalEvent {
    object Approved : ApprovalEvent
    object Declined : ApprovalEvent
    object CheckedOut : ApprovalEvent
    data class ActionError(val exception: Exception) : ApprovalEvent
}
