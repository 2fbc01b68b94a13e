/*
 * Loads one pass and runs the host's actions on it, keeping all results in ApprovalDetailsState.
 * load picks its source from isForRollCall. It either finds the pass in the roll call's current
 * list, or fetches it from the approvals service and maps the response to
 * ApprovalTypeData.CorePass and then to the screen's pass. Each action sets isSubmitting, calls
 * the service, publishes an ApprovalEvent and reloads on success. Failures become either a load
 * error or an ActionError event, and clearEvent removes both.
 */
package co.qualerex.hostapprovals.hostdetails

import app.mvi.MviViewModel
import co.qualerex.api.ApprovalDataType
import co.qualerex.api.ApprovalsService
import co.qualerex.approvals.ApprovalTypeData
import co.qualerex.approvals.colorNamed
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.rollcall.service.RollCallService
import co.qualerex.rollcall.service.RollCallState
import interval.ActiveInterval
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * One visitor pass as its host sees it, with approve, decline and check out; for the roll call, the pass as the
 * roll call holds it (who and where), without the host's call.
 */
class PassApprovalDetailsViewModel(
    private val passId: String,
    private val isForRollCall: Boolean,
    private val approvalsService: ApprovalsService,
    private val rollCallService: RollCallService,
) : MviViewModel<ApprovalDetailsState, Nothing>(ApprovalDetailsState()) {

    private val logger = Logger(PassApprovalDetailsViewModel::class.java.name)

    fun interface Factory {
        fun create(passId: String, isForRollCall: Boolean): PassApprovalDetailsViewModel
    }

    init {
        // Loading starts as soon as the view model is created.
        launchLatest { load() }
    }

    fun refresh() = launchLatest { load() }

    fun approve() = act(ApprovalEvent.Approved) { approvalsService.approve(passId) }

    fun decline() = act(ApprovalEvent.Declined) { approvalsService.decline(passId) }

    fun checkOut() = act(ApprovalEvent.CheckedOut) { approvalsService.checkOut(passId) }

    /**
     * Clears the load error and the action event together. The fragment calls this after showing
     * either one.
     */
    fun clearEvent() = setState { it.copy(event = null, error = null) }

    /**
     * The previous event is cleared first so an earlier outcome is not shown again. On success the
     * new event is set before the reload, so the screen shows the outcome while the pass loads
     * again.
     */
    private fun act(done: ApprovalEvent, call: suspend () -> Unit) {
        launch {
            setState { it.copy(event = null, isSubmitting = true) }
            try {
                call()
                setState { it.copy(event = done, isSubmitting = false) }
                // load catches its own failures, so a failed reload shows up as the state's error,
                // not as an ActionError.
                load()
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the coroutine instead of becoming an ActionError.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error on pass: $passId")
                setState { it.copy(event = ApprovalEvent.ActionError(e), isSubmitting = false) }
            }
        }
    }

    private suspend fun load() {
        // The previous error is cleared as loading starts, while the old pass stays until a new
        // one replaces it.
        setState { it.copy(isLoading = true, error = null) }
        try {
            // For a non-roll-call pass, the service's response goes through two mappings: first to
            // CorePass, then to the screen's Pass.
            val pass = if (isForRollCall) rollCallPass() else approvalsService.pass(passId).toCorePass().toPass()
            setState { it.copy(pass = pass, isLoading = false) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading pass: $passId")
            setState { it.copy(isLoading = false, error = ApprovalDetailsState.Error(e)) }
        }
    }

    /** The roll call holds no approval status, company or visitor type colour. */
    private suspend fun rollCallPass(): ApprovalDetailsState.Pass {
        // Reads only the first value of the roll-call state. If that value is not Success, or has
        // no item with this id, the IllegalStateException reaches load's catch and becomes the
        // screen's error.
        val pass = (rollCallService.rollCallState().first() as? RollCallState.Success)?.items?.find { it.id == passId }
            ?: throw IllegalStateException("Pass not in the roll call: $passId")
        // Fields the roll call lacks are null, and the visitor type gets an empty id and the Mint
        // colour. With a null status, the fragment hides approve, decline and check out.
        return ApprovalDetailsState.Pass(
            id = pass.id,
            firstName = pass.firstName,
            lastName = pass.lastName,
            email = pass.email,
            mobile = pass.mobile,
            siteName = pass.siteName,
            companyName = null,
            profileImageUrl = pass.photoUrl,
            status = null,
            visitorType = ApprovalDetailsState.Pass.VisitorType(id = "", name = pass.visitorTypeName, color = VisitorTypeColor.Mint),
            acceptedOrRejectedDetailsStatus = null,
            isAutoExpired = null,
        )
    }

    /**
     * start is the start date. decided is the approval date, else the accepted-or-rejected date,
     * else start. end is the expiry, else decided. For example, start 09:00 with no approval date,
     * a rejection dated 10:00 and no expiry gives decided 10:00 and end 10:00. A REJECTED pass
     * then spans 09:00 to 10:00.
     */
    private fun ApprovalDataType.CorePass.toCorePass(): ApprovalTypeData.CorePass {
        val start = startDate.toInstant()
        val decided = approvalDate?.toInstant() ?: acceptedOrRejectedDetails?.date?.toInstant() ?: start
        val end = expiresDate?.toInstant() ?: decided
        return ApprovalTypeData.CorePass(
            id = id,
            firstName = firstName.orEmpty(),
            lastName = lastName.orEmpty(),
            email = email,
            mobile = mobile,
            siteName = siteName,
            companyName = companyName,
            profileImageUrl = userPhotoUri?.toString()?.toHttpUrlOrNull(),
            status = when (status) {
                // A pending pass keeps its expiry as given, which may be null, rather than taking
                // the fallback end.
                ApprovalDataType.CorePass.StatusPass.PENDING -> ApprovalTypeData.CorePass.ApprovalStatus.Pending(start, expiresDate?.toInstant())
                ApprovalDataType.CorePass.StatusPass.ACTIVE -> ApprovalTypeData.CorePass.ApprovalStatus.Active(start, decided)
                ApprovalDataType.CorePass.StatusPass.REJECTED -> ApprovalTypeData.CorePass.ApprovalStatus.Rejected(ActiveInterval(start, decided))
                ApprovalDataType.CorePass.StatusPass.EXPIRED -> ApprovalTypeData.CorePass.ApprovalStatus.Expired(ActiveInterval(start, end))
            },
            visitorType = ApprovalTypeData.CorePass.VisitorType(
                id = visitorTypeId.orEmpty(),
                name = visitorTypeName,
                color = colorNamed(visitorTypeColor),
            ),
            acceptedOrRejectedDetailsStatus = when (acceptedOrRejectedStatus) {
                // A null status from the response stays null, which is distinct from UNACTIONED,
                // which maps to NoDetails.
                ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus.APPROVED -> ApprovalTypeData.CorePass.AcceptedOrRejectedDetailsStatus.Accepted
                ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus.REJECTED -> ApprovalTypeData.CorePass.AcceptedOrRejectedDetailsStatus.Rejected
                ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus.UNACTIONED -> ApprovalTypeData.CorePass.AcceptedOrRejectedDetailsStatus.NoDetails
                null -> null
            },
            isAutoExpired = isAutoExpired,
        )
    }
}
