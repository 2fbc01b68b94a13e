package co.qualerex.pass

import checkout.CheckOutUseCase
import co.qualerex.api.Pass
import co.qualerex.forms.FormType
import co.qualerex.site.checkout.CheckOutTrigger

/** Where a check-out attempt ended. */
sealed interface CheckOutResult

/** There is no pass (any more) to check out of. */
object CheckOutCancelled : CheckOutResult

/** The pass after check-out; a null trigger when it was already over. */
data class CheckOutSuccess(val pass: Pass, val trigger: CheckOutTrigger?) : CheckOutResult

/** The attempt failed with an error; it can be run again. */
internal data class CheckOutFailure(val attempt: CheckOutUseCase.Attempt, val error: Throwable) : CheckOutResult

/** The site's check-out form has to be filled in first. */
data class FormRequest(val siteId: String, val visitorTypeId: String, val formType: FormType) : CheckOutResult

/** The site wants a scan at the exit (one of the methods) to check out. */
internal data class FormRequiredResult(val attempt: CheckOutUseCase.Attempt, val scanOutMethods: List<String>) : CheckOutResult

/** The device is not at the site. */
data class LocationMismatchResult(val siteName: String, val outsideOfRegion: Boolean) : CheckOutResult

/** No location came in time. */
data class LocationUnavailableResult(val siteName: String) : CheckOutResult

/** The location the check-out needs may not be read. */
data class PassUnavailableResult(val siteName: String) : CheckOutResult
