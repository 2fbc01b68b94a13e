package co.qualerex.site

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.PassApi
import checkout.CheckOutUseCase
import co.qualerex.ErrorMessageMapper
import co.qualerex.R
import co.qualerex.api.PassNotFoundException
import co.qualerex.checkin.Form
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import co.qualerex.forms.FormFragment
import co.qualerex.mobilecheckin.CheckInFragment
import co.qualerex.mobilecheckin.CheckInMapper
import co.qualerex.mobilecheckin.SelfCheckInService
import co.qualerex.pass.CheckOutCancelled
import co.qualerex.pass.CheckInFailure
import co.qualerex.pass.CheckingIn
import co.qualerex.pass.CheckingOut
import co.qualerex.pass.CompleteWorkflowsAction
import co.qualerex.pass.PassActive
import co.qualerex.pass.RequestingCheckIn
import co.qualerex.pass.VerifyMobileState
import co.qualerex.pass.WorkflowsRequired
import co.qualerex.pass.CheckOutFailure
import co.qualerex.pass.CheckOutResult
import co.qualerex.pass.CheckOutSuccess
import co.qualerex.pass.FormRequest
import co.qualerex.pass.FormRequiredResult
import co.qualerex.pass.LocationMismatchResult
import co.qualerex.pass.LocationUnavailableResult
import co.qualerex.pass.PassUnavailableResult
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Starts check-in and check-out from a screen (nearby sites, home, invitations, a scanner). Check-in runs the
 * self check-in flow (mobilecheckin.CheckInFragment) over the screen, which answers under the
 * "checkedIn" result and closes itself when done; check-out ends the current pass through the
 * check-out use case, asking for the site's check-out form when there is one.
 */
class CheckInNavigator internal constructor(
    private val checkOutUseCase: CheckOutUseCase,
    private val passApi: PassApi,
    private val errorMessageMapper: ErrorMessageMapper,
) {

    fun checkIn(context: Context, request: CheckInRequest) {
        val fragments = context.fragmentActivity().supportFragmentManager
        fragments.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(request.toSelfCheckInRequest()))
            .addToBackStack("checkIn")
            .commit()
    }

    /**
     * Checks in at a site whose code or tag was read with no check-in waiting for it; checked in at
     * another site, the user is asked to check out first, as My sites does. Returns the dialog shown
     * instead of the check-in screen, if any; [onCheckOutEnd] runs once a check-out chosen there has ended.
     */
    suspend fun checkInScanned(
        activity: FragmentActivity, siteId: String, trigger: CheckInTrigger, onCheckOutEnd: () -> Unit = {},
    ): Dialog? {
        val pass = try {
            passApi.getCurrentPass().takeIf { it.isCheckedIn && it.siteId != siteId }
        } catch (e: PassNotFoundException) {
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return errorMessageMapper.showErrorDialog(activity, e)
        }
        if (pass == null) {
            checkIn(activity, CheckInRequest.Request(siteId, "", null, trigger))
            return null
        }
        val until = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(pass.expiresDate.atZoneSameInstant(ZoneId.systemDefault()))
        return AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.nearby_sites_switch_title, pass.siteDetailsResponse.name))
            .setMessage(activity.getString(R.string.nearby_sites_switch_message, until))
            .setPositiveButton(R.string.nearby_sites_check_out) { dialog, _ ->
                // The check-out's outcome shows over the same screen, which stays until it has ended.
                (dialog as Dialog).setOnDismissListener(null)
                checkOut(activity, CheckOutRequest.Request(CheckOutTrigger.MANUAL), onCheckOutEnd)
            }
            .setNegativeButton(R.string.nearby_sites_cancel, null)
            .show()
    }

    /**
     * Checks out of the current pass; without one there is nothing to do. [onEnd] runs when the check-out has
     * ended, after the form or dialog it shows.
     */
    fun checkOut(context: Context, request: CheckOutRequest, onEnd: () -> Unit = {}) {
        val activity = context.fragmentActivity()
        val trigger = when (request) {
            is CheckOutRequest.Request -> request.trigger
        }
        activity.lifecycleScope.launch {
            val pass = try {
                passApi.getCurrentPass()
            } catch (e: PassNotFoundException) {
                return@launch onEnd()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorMessageMapper.showErrorDialog(activity, e).dismissed(onEnd)
                return@launch
            }
            val attempt = checkOutUseCase.newAttempt(
                CheckOutUseCase.Request(pass.siteId, pass.siteDetailsResponse.name, trigger, pass.visitorTypeId)
            )
            show(activity, attempt, attempt.runCheckOutCatching(), onEnd)
        }
    }

    private fun show(activity: FragmentActivity, attempt: CheckOutUseCase.Attempt, result: CheckOutResult, onEnd: () -> Unit) {
        val message = when (result) {
            is CheckOutSuccess, CheckOutCancelled -> return onEnd()
            // The check-in states of the pass controller; a check-out attempt ends in none of them.
            is PassActive, is CheckingIn, is CheckingOut, is RequestingCheckIn, is WorkflowsRequired,
            is CompleteWorkflowsAction, is VerifyMobileState, is CheckInFailure -> return onEnd()
            is CheckOutFailure -> {
                errorMessageMapper.showErrorDialog(activity, result.error).dismissed(onEnd)
                return
            }
            is FormRequest -> return fillForm(activity, attempt, result, onEnd)
            is FormRequiredResult -> activity.getString(R.string.checkin_check_out_scan_required_message)
            is LocationMismatchResult -> activity.getString(R.string.checkin_check_out_not_on_site_message, result.siteName)
            is LocationUnavailableResult -> activity.getString(R.string.checkin_check_out_no_location_message, result.siteName)
            is PassUnavailableResult ->
                activity.getString(R.string.checkin_check_out_location_permission_message, result.siteName)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.checkin_check_out_failed_title)
            .setMessage(message)
            .setPositiveButton(R.string.checkin_dismiss_label, null)
            .setOnDismissListener { onEnd() }
            .show()
    }

    private fun Dialog?.dismissed(onEnd: () -> Unit) = this?.setOnDismissListener { onEnd() } ?: onEnd()

    /** Shows the site's check-out form; its answers go with the check-out, run again. */
    private fun fillForm(activity: FragmentActivity, attempt: CheckOutUseCase.Attempt, request: FormRequest, onEnd: () -> Unit) {
        val fragments = activity.supportFragmentManager
        val form = FormFragment().apply {
            arguments = bundleOf("siteId" to request.siteId, "visitorTypeId" to request.visitorTypeId,
                "extras" to null, "formType" to request.formType)
        }
        fragments.beginTransaction().add(android.R.id.content, form).addToBackStack("checkOutForm").commit()
        fragments.setFragmentResultListener("fillForm", form) { _, result ->
            // A form closed without submitting answers with an empty result: no check-out then.
            val response = result.getParcelable<Form.FormResponse>("formResponse") ?: return@setFragmentResultListener onEnd()
            attempt.form = CheckInMapper.formResponses(response)
            activity.lifecycleScope.launch { show(activity, attempt, attempt.runCheckOutCatching(), onEnd) }
        }
    }

    private fun CheckInRequest.toSelfCheckInRequest(): SelfCheckInService.Request = when (this) {
        is CheckInRequest.Request -> when (trigger) {
            CheckInTrigger.QR -> SelfCheckInService.Request.Scan(siteId, visitorTypeId, null, null)
            CheckInTrigger.NFC -> SelfCheckInService.Request.Nfc(siteId, visitorTypeId, null, null)
            CheckInTrigger.NOTIFICATION, CheckInTrigger.PUSH ->
                SelfCheckInService.Request.Notification(siteId, visitorTypeId, null, null)
            CheckInTrigger.AUTO -> visitorTypeId?.let { SelfCheckInService.Request.Auto(siteId, it, null, null) }
                ?: SelfCheckInService.Request.Nearby(siteId, null, null, null)
            CheckInTrigger.NEARBY_SCREEN, CheckInTrigger.INVITATION ->
                SelfCheckInService.Request.Nearby(siteId, visitorTypeId, null, null)
        }
    }

    private tailrec fun Context.fragmentActivity(): FragmentActivity = when (this) {
        is FragmentActivity -> this
        is ContextWrapper -> baseContext.fragmentActivity()
        else -> throw IllegalArgumentException("No activity to show the check-in over: $this")
    }
}
