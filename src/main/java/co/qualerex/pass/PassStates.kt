package co.qualerex.pass

import checkin.CheckInUseCase
import checkout.CheckOutUseCase
import co.qualerex.api.Pass
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import co.qualerex.site.checkin.CheckInTrigger

/** Checked in: the current pass, and what started the check-in (null when it came from the server). */
data class PassActive(val pass: Pass, val trigger: CheckInTrigger?) : CheckOutResult

/** A check-in attempt is running. */
data class CheckingIn(val attempt: CheckInUseCase.Attempt) : CheckOutResult

/** A check-out attempt is running. */
data class CheckingOut(val attempt: CheckOutUseCase.Attempt) : CheckOutResult

/** The check-in waits for the user: the reason says what the site still asks for. */
data class RequestingCheckIn(val attempt: CheckInUseCase.Attempt, val reason: FailureReason) : CheckOutResult

/** The site's workflows must be completed before the check-in. */
data class WorkflowsRequired(val attempt: CheckInUseCase.Attempt, val workflows: FailureReason.WorkflowsRequired) : CheckOutResult

/** The user chose to complete the workflows of the attempt with this id. */
data class CompleteWorkflowsAction(val id: String, val workflows: FailureReason.WorkflowsRequired) : CheckOutResult

/** The check-in waits for the user's mobile number to be verified. */
data class VerifyMobileState(val attempt: CheckInUseCase.Attempt, val isMobileVerified: Boolean) : CheckOutResult {
    fun withMobileVerified(verified: Boolean) = copy(isMobileVerified = verified)
}

/** The check-in attempt failed with an error; it can be run again. */
data class CheckInFailure(val attempt: CheckInUseCase.Attempt, val error: Throwable) : CheckOutResult
