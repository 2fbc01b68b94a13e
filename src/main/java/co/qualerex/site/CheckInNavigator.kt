package co.qualerex.site

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api.CheckOutApi
import co.qualerex.ErrorMessageMapper
import co.qualerex.api.CheckOutMeRequest
import co.qualerex.api.CheckOutMethod
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import co.qualerex.domain.PassService
import co.qualerex.mobilecheckin.CheckInFragment
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Starts check-in and check-out from a screen. Check-in runs the self check-in flow
 * (mobilecheckin.CheckInFragment) over the screen until it answers under the "checkedIn" result;
 * check-out ends the current pass.
 */
class CheckInNavigator(
    private val checkOutApi: CheckOutApi,
    private val passService: PassService,
    private val errors: ErrorMessageMapper,
) {

    fun checkIn(context: Context, request: CheckInRequest) {
        val activity = context as FragmentActivity
        val flowRequest = when (request) {
            is CheckInRequest.Request -> when (request.trigger) {
                CheckInTrigger.NOTIFICATION -> Request.Notification(request.siteId, request.visitorTypeId, null, null)
                else -> Request.Nearby(request.siteId, request.visitorTypeId, null, null)
            }
        }
        // The flow answers once, with the pass; the screen underneath shows again.
        activity.supportFragmentManager.setFragmentResultListener("checkedIn", activity) { _, _ ->
            activity.supportFragmentManager.popBackStack()
        }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(flowRequest))
            .addToBackStack(null)
            .commit()
    }

    fun checkOut(context: Context, request: CheckOutRequest) {
        val activity = context as FragmentActivity
        val trigger = when (request) {
            is CheckOutRequest.Request -> request.trigger
        }
        activity.lifecycleScope.launch {
            try {
                val pass = passService.currentPass().first() ?: return@launch
                checkOutApi.checkOut(CheckOutMeRequest(pass.site.id, method = trigger.toMethod()))
                passService.refresh()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errors.showErrorDialog(activity, e)
            }
        }
    }
}

private fun CheckOutTrigger.toMethod() = when (this) {
    CheckOutTrigger.MANUAL, CheckOutTrigger.DIALOG -> CheckOutMethod.MANUAL
    CheckOutTrigger.NOTIFICATION -> CheckOutMethod.NOTIFICATION
    CheckOutTrigger.AUTO_ELECTED, CheckOutTrigger.AUTO_ENFORCED -> CheckOutMethod.AUTO
    CheckOutTrigger.QR -> CheckOutMethod.QR
    CheckOutTrigger.NFC -> CheckOutMethod.NFC
}
