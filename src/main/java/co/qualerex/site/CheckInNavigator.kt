package co.qualerex.site

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import co.qualerex.mobilecheckin.CheckInFragment
import co.qualerex.mobilecheckin.SelfCheckInService
import co.qualerex.site.checkin.CheckInTrigger

/**
 * Starts a check-in or a check-out asked for by a screen outside the flows (nearby sites, home,
 * invitations). The check-in screen opens over the screen that asked, and closes itself when done.
 */
class CheckInNavigator {

    fun checkIn(context: Context, request: CheckInRequest) {
        val fragments = context.fragmentActivity().supportFragmentManager
        fragments.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(request.toSelfCheckInRequest()))
            .addToBackStack("checkIn")
            .commit()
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
