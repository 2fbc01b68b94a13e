/*
 * Builds the approval details screen's Pass from the shared CorePass by copying identity, contact,
 * site and visitor type fields one for one. Only the two status values are converted, each by a
 * private helper below. A null acceptedOrRejectedDetailsStatus stays null through the safe call.
 * Because toApprovalStatus takes a non-null argument, a Pass built here always has a status.
 */
package co.qualerex.hostapprovals.hostdetails

import co.qualerex.approvals.ApprovalTypeData.CorePass

/**
 * Converts the CorePass model from ApprovalTypeData
 * to the local Pass model.
 */
internal fun CorePass.toPass() = ApprovalDetailsState.Pass(
    id = id,
    firstName = firstName,
    lastName = lastName,
    email = email,
    mobile = mobile,
    siteName = siteName,
    companyName = companyName,
    profileImageUrl = profileImageUrl,
    status = toApprovalStatus(status),
    visitorType = ApprovalDetailsState.Pass.VisitorType(
        id = visitorType.id,
        name = visitorType.name,
        color = visitorType.color,
    ),
    acceptedOrRejectedDetailsStatus = acceptedOrRejectedDetailsStatus?.toAcceptedOrRejectedStatus(),
    isAutoExpired = isAutoExpired,
)

/**
 * Accepted becomes Approved and NoDetails becomes Unset, while Rejected keeps its name. The when
 * has no else branch, so adding a subtype to the core type will not compile until it is mapped
 * here.
 */
private fun CorePass.AcceptedOrRejectedDetailsStatus.toAcceptedOrRejectedStatus(): ApprovalDetailsState.Pass.AcceptedOrRejectedStatus = when (this) {
    is CorePass.AcceptedOrRejectedDetailsStatus.NoDetails -> ApprovalDetailsState.Pass.AcceptedOrRejectedStatus.Unset
    is CorePass.AcceptedOrRejectedDetailsStatus.Accepted -> ApprovalDetailsState.Pass.AcceptedOrRejectedStatus.Approved
    is CorePass.AcceptedOrRejectedDetailsStatus.Rejected -> ApprovalDetailsState.Pass.AcceptedOrRejectedStatus.Rejected
}

/**
 * Each case copies its timing data unchanged: Pending and Active carry instants, and Pending's
 * endInstant may be null. The other five cases carry an activeInterval.
 */
private fun toApprovalStatus(domain: CorePass.ApprovalStatus): ApprovalDetailsState.Pass.ApprovalStatus = when (domain) {
    is CorePass.ApprovalStatus.Active -> ApprovalDetailsState.Pass.ApprovalStatus.Active(
        instant = domain.instant,
        approvalInstant = domain.approvalInstant,
    )

    is CorePass.ApprovalStatus.AutoRejected -> ApprovalDetailsState.Pass.ApprovalStatus.AutoRejected(
        activeInterval = domain.activeInterval,
    )

    is CorePass.ApprovalStatus.CancelRequest -> ApprovalDetailsState.Pass.ApprovalStatus.CancelRequest(
        activeInterval = domain.activeInterval,
    )

    is CorePass.ApprovalStatus.CheckedOut -> ApprovalDetailsState.Pass.ApprovalStatus.CheckedOut(
        activeInterval = domain.activeInterval,
    )

    is CorePass.ApprovalStatus.Expired -> ApprovalDetailsState.Pass.ApprovalStatus.Expired(
        activeInterval = domain.activeInterval,
    )

    is CorePass.ApprovalStatus.Pending -> ApprovalDetailsState.Pass.ApprovalStatus.Pending(
        instant = domain.instant,
        endInstant = domain.endInstant,
    )

    is CorePass.ApprovalStatus.Rejected -> ApprovalDetailsState.Pass.ApprovalStatus.Rejected(
        activeInterval = domain.activeInterval,
    )
}
