/*
 * Maps every pass and permit into the shared PassOrPermit model and splits the combined list on a
 * pending status. Each pass's backend status and dates become a PassStatus, and each permit's
 * become a PermitStatus. Visitor-type colours are resolved by name through colorNamed. Nothing is
 * cached, so each collection of observe fetches again.
 */
package co.qualerex.approvals

import co.qualerex.api.ApprovalDataType
import co.qualerex.api.ApprovalsService
import co.qualerex.domain.VisitorTypeColor
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Reads the host's passes and permits from the approvals service; those still pending go to
 * the pending list, the rest to the history.
 */
class ApprovalsPresenter(private val approvalsService: ApprovalsService) : ApprovalsUseCase {

    /**
     * A cold flow: each collector triggers one passes() call and then one permits() call, and gets
     * exactly one Approvals; if either call throws, the flow ends with that exception and emits
     * nothing.
     */
    override fun observe(): Flow<Approvals> = flow {
        val items = approvalsService.passes().map { it.toPassType() } +
            approvalsService.permits().map { it.toPermitType() }
        // partition keeps the order of the combined list, so passes precede permits in both
        // halves; e.g. passes [P1 pending, P2 active] plus permits [Q1 pending] give pending [P1,
        // Q1] and history [P2].
        val (pending, historical) = items.partition { it.isPending() }
        emit(Approvals(historicalPassOrPermit = historical, pendingPassOrPermit = pending))
    }

    /**
     * An exhaustive when over both kinds, so a new PassOrPermit kind has to be handled here before
     * the code compiles.
     */
    private fun Approvals.PassOrPermit.isPending() = when (this) {
        is Approvals.PassOrPermit.PassType -> status is Approvals.PassOrPermit.PassType.PassStatus.Pending
        is Approvals.PassOrPermit.PermitType -> status is Approvals.PassOrPermit.PermitType.PermitStatus.Pending
    }

    private fun ApprovalDataType.CorePass.toPassType(): Approvals.PassOrPermit.PassType {
        val start = startDate.toInstant()
        // Decision date for active and rejected passes: the approval date, else the
        // accepted-or-rejected details date, else the start; e.g. no approval date but a details
        // date of the 3rd gives the 3rd.
        val decided = approvalDate?.toInstant() ?: acceptedOrRejectedDetails?.date?.toInstant() ?: start
        return Approvals.PassOrPermit.PassType(
            id = id,
            firstName = firstName.orEmpty(),
            lastName = lastName.orEmpty(),
            siteName = siteName,
            companyName = companyName,
            profileImageUrl = userPhotoUri?.toString()?.toHttpUrlOrNull(),
            status = when (status) {
                ApprovalDataType.CorePass.StatusPass.PENDING ->
                    Approvals.PassOrPermit.PassType.PassStatus.Pending(start, expiresDate?.toInstant())
                ApprovalDataType.CorePass.StatusPass.ACTIVE -> Approvals.PassOrPermit.PassType.PassStatus.Active(decided)
                ApprovalDataType.CorePass.StatusPass.REJECTED -> Approvals.PassOrPermit.PassType.PassStatus.Rejected(decided)
                // Only isAutoExpired == true gives AutoRejected; false or null give Expired; both
                // are dated by the expiry, or by the start when there is none.
                ApprovalDataType.CorePass.StatusPass.EXPIRED ->
                    if (isAutoExpired == true) Approvals.PassOrPermit.PassType.PassStatus.AutoRejected(expiresDate?.toInstant() ?: start)
                    else Approvals.PassOrPermit.PassType.PassStatus.Expired(expiresDate?.toInstant() ?: start)
            },
            visitorType = Approvals.PassOrPermit.PassType.VisitorType(
                id = visitorTypeId,
                name = visitorTypeName,
                color = colorNamed(visitorTypeColor),
            ),
            acceptedOrRejectedDetailsStatus = when (acceptedOrRejectedStatus) {
                // UNACTIONED becomes NoDetails while an absent status stays null, so the two cases
                // remain distinct.
                ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus.APPROVED -> Approvals.PassOrPermit.PassType.DetailsStatus.Accepted
                ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus.REJECTED -> Approvals.PassOrPermit.PassType.DetailsStatus.Rejected
                ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus.UNACTIONED -> Approvals.PassOrPermit.PassType.DetailsStatus.NoDetails
                null -> null
            },
        )
    }

    private fun ApprovalDataType.Permit.toPermitType(): Approvals.PassOrPermit.PermitType {
        // Unlike a pass's start, a permit's start may be absent; the epoch then stands in, and it
        // also feeds the decision and expiry fallbacks below.
        val start = startDate?.toInstant() ?: Instant.EPOCH
        // Permits have no details date, so approved and rejected permits use the approval date or
        // the start.
        val decided = approvalDate?.toInstant() ?: start
        return Approvals.PassOrPermit.PermitType(
            id = id,
            firstName = firstName.orEmpty(),
            lastName = lastName.orEmpty(),
            sitesText = workflowSiteName.orEmpty(),
            companyName = company,
            profileImageUrl = userPhotoUri?.toString()?.toHttpUrlOrNull(),
            status = when (status) {
                ApprovalDataType.Permit.StatusPermit.PENDING ->
                    Approvals.PassOrPermit.PermitType.PermitStatus.Pending(start, endDate?.toInstant())
                ApprovalDataType.Permit.StatusPermit.ACCEPTED -> Approvals.PassOrPermit.PermitType.PermitStatus.Approved(decided)
                ApprovalDataType.Permit.StatusPermit.REJECTED -> Approvals.PassOrPermit.PermitType.PermitStatus.Rejected(decided)
                // An expired permit is dated by its end, else its start; permits have no
                // auto-expiry branch.
                ApprovalDataType.Permit.StatusPermit.EXPIRED ->
                    Approvals.PassOrPermit.PermitType.PermitStatus.Expired(endDate?.toInstant() ?: start)
            },
            workflowName = workflowName,
            workflowId = workflowId,
        )
    }
}

/** The visitor-type colour of that name (any case); an unknown name gets Mint. */
internal fun colorNamed(name: String): VisitorTypeColor =
    VisitorTypeColor::class.sealedSubclasses.mapNotNull { it.objectInstance }
        .firstOrNull { it.javaClass.simpleName.equals(name, ignoreCase = true) } ?: VisitorTypeColor.Mint
