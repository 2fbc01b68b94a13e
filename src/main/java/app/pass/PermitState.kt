/*
 * Models three permit workflow states as push events, each carrying the permit payload.
 */
package app.pass

import app.push.PermitEvent
import co.qualerex.api.ApprovalDataType

/**
 * Subclasses override permit and pass that same value up to PermitEvent.
 */
sealed class PermitState(
    open val permit: ApprovalDataType.Permit
) : PermitEvent<ApprovalDataType.Permit>(permit) {
    data class CreatedPending(override val permit: ApprovalDataType.Permit) :
        PermitState(permit)


    data class Declined(override val permit: ApprovalDataType.Permit) : PermitState(permit)
    data class Approved(override val permit: ApprovalDataType.Permit) : PermitState(permit)
}
