/*
 * Runs self check-ins one attempt at a time. start wraps a request in an Attempt, the setters
 * record the user's later choices on it, and execute combines request and choices into a service
 * request. It then calls the self check-in and maps the outcome to a pass state. The failure
 * states carry the attempt itself, and its choices persist between runs, so a caller can fill in
 * what the site asked for and call execute again on the same attempt.
 */
package checkin

import api.PassApi
import co.qualerex.checkin.Form
import co.qualerex.mobilecheckin.SelfCheckInService
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import co.qualerex.pass.CheckInFailure
import co.qualerex.pass.CheckOutResult
import co.qualerex.pass.PassActive
import co.qualerex.pass.RequestingCheckIn
import co.qualerex.pass.WorkflowsRequired
import co.qualerex.site.checkin.CheckInTrigger
import concurrency.rethrowIfCancellation

/**
 * The check-in engine behind PassController: one attempt per check-in, which keeps what the user
 * has chosen so far (visitor type, host, scanned site, form) and runs the self check-in with it.
 */
class CheckInUseCase(
    private val selfCheckIn: SelfCheckInService,
    private val passApi: PassApi,
) {
    /**
     * ForSite is the only case. Its visitorTypeId seeds the attempt's, and its trigger applies
     * until a scan replaces it.
     */
    sealed class Request {
        abstract val siteId: String
        abstract val trigger: CheckInTrigger
        abstract val visitorTypeId: String?

        data class ForSite(
            override val siteId: String,
            val siteName: String,
            override val trigger: CheckInTrigger,
            override val visitorTypeId: String? = null,
        ) : Request()
    }

    /**
     * Each call gives a fresh attempt with no host, scan or declaration set.
     */
    fun start(request: Request): Attempt = Attempt(request)

    inner class Attempt(val request: Request) {
        /** The pass the check-in made; null until it succeeds. */
        var checkInId: String? = null
            private set

        private var hostId: String? = null
        private var scannedSiteId: String? = null
        // Set only together with scannedSiteId, so a scan replaces the request's site and trigger
        // as a pair.
        private var scanTrigger: CheckInTrigger? = null
        private var visitorTypeId: String? = request.visitorTypeId
        private var declaration: Form.FormResponse? = null

        fun setHostId(hostId: String) {
            this.hostId = hostId
        }

        fun setScannedSiteId(siteId: String, trigger: CheckInTrigger) {
            scannedSiteId = siteId
            scanTrigger = trigger
        }

        fun setVisitorTypeId(visitorTypeId: String) {
            this.visitorTypeId = visitorTypeId
        }

        fun setDeclaration(declaration: Form.FormResponse?) {
            this.declaration = declaration
        }

        private fun selfCheckInRequest(): SelfCheckInService.Request {
            val siteId = scannedSiteId ?: request.siteId
            // A site's code or tag read for a waiting attempt makes it a check-in by that scan (QR or NFC).
            val trigger = scanTrigger ?: request.trigger
            return when (trigger) {
                CheckInTrigger.QR -> SelfCheckInService.Request.Scan(siteId, visitorTypeId, hostId, declaration)
                CheckInTrigger.NFC -> SelfCheckInService.Request.Nfc(siteId, visitorTypeId, hostId, declaration)
                CheckInTrigger.NOTIFICATION, CheckInTrigger.PUSH ->
                    SelfCheckInService.Request.Notification(siteId, visitorTypeId, hostId, declaration)
                // Auto needs a visitor type. For example, AUTO with visitorTypeId null gives
                // Nearby(siteId, null, ...), and after setVisitorTypeId("v") the same attempt
                // gives Auto(siteId, "v", ...).
                CheckInTrigger.AUTO -> visitorTypeId?.let { SelfCheckInService.Request.Auto(siteId, it, hostId, declaration) }
                    ?: SelfCheckInService.Request.Nearby(siteId, null, hostId, declaration)
                CheckInTrigger.NEARBY_SCREEN, CheckInTrigger.INVITATION ->
                    SelfCheckInService.Request.Nearby(siteId, visitorTypeId, hostId, declaration)
            }
        }

        /** Runs the check-in; what the site still asks for comes back as the attempt's state. */
        suspend fun execute(): CheckOutResult = try {
            // The service request is rebuilt on every run, so setters called between runs take
            // effect.
            when (val result = selfCheckIn.checkIn(selfCheckInRequest())) {
                is SelfCheckInService.Result.Success -> {
                    // Stored before the current pass is fetched, so it stays set even if that
                    // fetch throws and the result becomes CheckInFailure.
                    checkInId = result.pass.id
                    // Reports the request's own trigger, even when a scan supplied a different one
                    // for the service request.
                    PassActive(passApi.getCurrentPass(), request.trigger)
                }
                is SelfCheckInService.Result.Failure -> when (val reason = result.reason) {
                    is FailureReason.WorkflowsRequired -> WorkflowsRequired(this, reason)
                    else -> RequestingCheckIn(this, reason)
                }
            }
        } catch (e: Throwable) {
            // Cancellation propagates instead of becoming a failure state; any other error becomes
            // CheckInFailure holding this attempt.
            rethrowIfCancellation(e)
            CheckInFailure(this, e)
        }

        override fun toString(): String =
            "Attempt(request=$request, visitorTypeId=$visitorTypeId, hostId=$hostId, scannedSiteId=$scannedSiteId)"
    }
}
