/*
 * Converts records from the Approvals model into the PassType items shown in the pending list.
 * toPendingItem picks a branch by the PassOrPermit variant: passes go to toPendingPass and permits
 * to toPendingInfo. Each of these copies plain fields and hands nested statuses, visitor type and
 * details status to private when-mappers. Every when here has no else branch, so a new source
 * variant fails to compile until a mapping is added.
 */
package co.qualerex.hostapprovals.pending

import co.qualerex.approvals.Approvals

/**
 * Entry point for a mixed list: the result type follows the input variant, a pass becoming
 * CorePassType and a permit becoming PermitType.
 */
internal fun Approvals.PassOrPermit.toPendingItem(): PassType = when (this) {
    is Approvals.PassOrPermit.PassType -> toPendingPass()
    is Approvals.PassOrPermit.PermitType -> toPendingInfo()
}

fun Approvals.PassOrPermit.PermitType.toPendingInfo(): PassType.PermitType {
    // Arguments are positional, so their order must match the PermitType constructor parameters
    // exactly.
    return PassType.PermitType(
            id, firstName, lastName, companyName, profileImageUrl,
            status.toPassStatus(), sitesText, workflowName, workflowId
    )
}

/**
 * Every status keeps its instant, and only Pending also carries endInstant.
 */
private fun Approvals.PassOrPermit.PermitType.PermitStatus.toPassStatus(): PassType.PermitType.PermitStatus = when (this) {
    is Approvals.PassOrPermit.PermitType.PermitStatus.Approved -> PassType.PermitType.PermitStatus.Approved(instant)
    is Approvals.PassOrPermit.PermitType.PermitStatus.Expired -> PassType.PermitType.PermitStatus.Expired(instant)
    is Approvals.PassOrPermit.PermitType.PermitStatus.Rejected -> PassType.PermitType.PermitStatus.Rejected(instant)
    is Approvals.PassOrPermit.PermitType.PermitStatus.Pending -> PassType.PermitType.PermitStatus.Pending(instant,
            endInstant)
}

fun Approvals.PassOrPermit.PassType.toPendingPass(): PassType.CorePassType {
    // A null acceptedOrRejectedDetailsStatus stays null through the safe call. It is not turned
    // into DetailsUnset, which only NoDetails produces.
    return PassType.CorePassType(id, firstName, lastName, siteName, companyName, profileImageUrl,
            status.toPassAction(), visitorType.toPassDetails(),
            acceptedOrRejectedDetailsStatus?.toPassState())
}

/**
 * One-to-one mapping of all seven pass statuses, keeping their instants.
 */
private fun Approvals.PassOrPermit.PassType.PassStatus.toPassAction(): PassType.CorePassType.PassStatus = when (this) {
    is Approvals.PassOrPermit.PassType.PassStatus.Active -> PassType.CorePassType.PassStatus.Active(instant)
    is Approvals.PassOrPermit.PassType.PassStatus.AutoRejected -> PassType.CorePassType.PassStatus.AutoRejected(instant)
    is Approvals.PassOrPermit.PassType.PassStatus.CancelRequest -> PassType.CorePassType.PassStatus.CancelRequest(instant)
    is Approvals.PassOrPermit.PassType.PassStatus.CheckedOut -> PassType.CorePassType.PassStatus.CheckedOut(instant)
    is Approvals.PassOrPermit.PassType.PassStatus.Expired -> PassType.CorePassType.PassStatus.Expired(instant)
    is Approvals.PassOrPermit.PassType.PassStatus.Pending -> PassType.CorePassType.PassStatus.Pending(instant, endInstant)
    is Approvals.PassOrPermit.PassType.PassStatus.Rejected -> PassType.CorePassType.PassStatus.Rejected(instant)
}

private fun Approvals.PassOrPermit.PassType.VisitorType.toPassDetails(): PassType.CorePassType.VisitorType {
    return PassType.CorePassType.VisitorType(id, name, color)
}

/**
 * The return type is inferred as CorePassType.DetailsStatus, and NoDetails maps to DetailsUnset.
 */
private fun Approvals.PassOrPermit.PassType.DetailsStatus.toPassState() = when (this) {
    is Approvals.PassOrPermit.PassType.DetailsStatus.Accepted -> PassType.CorePassType.DetailsStatus.DetailsAccepted
    is Approvals.PassOrPermit.PassType.DetailsStatus.Rejected -> PassType.CorePassType.DetailsStatus.DetailsRejected
    is Approvals.PassOrPermit.PassType.DetailsStatus.NoDetails -> PassType.CorePassType.DetailsStatus.DetailsUnset
}
