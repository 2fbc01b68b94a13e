/*
 * Runs a visitor's check-out from a site as a chain of gates, and any gate can end the run early
 * with its own result. A Request can be parcelled, and it is wrapped in an Attempt that uses the
 * outer class's APIs and keeps the site location and form responses between runs. Each run reads
 * the current pass and loads the check-out requirements. Unless the trigger is AUTO_ENFORCED, it
 * then checks location, scan-out and form needs, and finally posts the check-out.
 * runCheckOutCatching is the only public way to run it.
 */
package checkout

import android.os.Parcelable

import co.qualerex.api.CheckOutMeRequest
import co.qualerex.api.CheckOutRequirements
import co.qualerex.api.FormResponses
import co.qualerex.api.FormValidator
import co.qualerex.api.Pass
import co.qualerex.api.PassNotFoundException
import co.qualerex.forms.FormType
import co.qualerex.location.LocationRepository
import co.qualerex.pass.CheckOutCancelled
import co.qualerex.pass.CheckOutFailure
import co.qualerex.pass.CheckOutResult
import co.qualerex.pass.CheckOutSuccess
import co.qualerex.pass.FormRequest
import co.qualerex.pass.FormRequiredResult
import co.qualerex.pass.LocationMismatchResult
import co.qualerex.pass.LocationUnavailableResult
import co.qualerex.pass.PassUnavailableResult
import co.qualerex.site.checkout.CheckOutTrigger

import app.api.CheckOutApi
import api.PassApi
import co.qualerex.sites.SiteRepository
import geo.LocationPermissions
import app.location.SiteLocation
import app.location.isWithinRadius
import refresh.RefreshService

import tracking.Analytics
import reporting.ErrorReporter
import logging.Logger

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.parcelize.Parcelize

class CheckOutUseCase(
  private val checkOutApi: CheckOutApi,
  private val siteApi: SiteRepository,
  private val passApi: PassApi,
  private val locations: LocationRepository,
  private val analytics: Analytics,
  private val locationPermissions: LocationPermissions,
  private val refreshService: RefreshService,
) {
  private val logger = Logger(CheckOutUseCase::class.java.name)

  @Parcelize
  data class Request(
    val siteId: String,
    val siteName: String,
    val trigger: CheckOutTrigger,
    val visitorTypeId: String
  ) : Parcelable

  fun newAttempt(request: Request): Attempt = Attempt(request)

  /**
   * Inner so it can reach the enclosing use case's APIs and logger. FormRequiredResult and
   * CheckOutFailure carry this attempt back to the caller.
   */
  inner class Attempt(val request: Request) {
    private var requirements: CheckOutRequirements? = null
    private var siteLocation: SiteLocation? = null

    // Sent with the check-out. While it is null and the site's form is required for the visitor
    // type, a run stops with FormRequest instead of posting.
    var form: FormResponses? = null

    val siteName: String
      get() = request.siteName

    private suspend fun runCheckOut(): CheckOutResult {
      val pass = try {
        passApi.getCurrentPass()
      } catch (e: PassNotFoundException) {
        return CheckOutCancelled
      }

      // A pass that is not checked in counts as done: success with a null trigger and no check-out
      // call.
      if (!pass.isCheckedIn) {
        return CheckOutSuccess(pass, null)
      }

      // Uses the requirements field when it is set; otherwise the requirements are fetched for the
      // site on this run.
      val requirements: CheckOutRequirements = this.requirements ?: checkOutApi.getRequirements(
          siteId = request.siteId
      )
      logger.debug("Check-out requirements: $requirements")

      if (request.trigger == CheckOutTrigger.AUTO_ENFORCED) {
        logger.debug("Check-out request method is enforced - skipping scan-out and form requirements")
      } else {
        // Location is only checked when it is required and the check-out comes from a QR scan or needs a scan-out
        if ((request.trigger == CheckOutTrigger.QR || requirements.isScanOutRequired) && requirements.isLocationRequired) {
          if (!locationPermissions.hasPermission()) {
            return PassUnavailableResult(
                siteName = siteName,
            )
          }

          // Waits at most 10 seconds for a location and accepts a cached fix; a timeout returns
          // LocationUnavailableResult.
          val myLocation = withTimeoutOrNull(10.toDuration(DurationUnit.SECONDS)) {
            locations.observeLocation(
                useCached = true,
                alwaysRequestLiveLocation = false
            )
                .awaitFirst()
          } ?: return LocationUnavailableResult(
              siteName = siteName,
          )
          // The site's circle is turned into a SiteLocation once and stored on the attempt, so
          // later runs skip the site lookup.
          val siteLocation = this.siteLocation ?: siteApi.observeSite(request.siteId).first()
              .let { SiteLocation(it.id, it.circle.center.lat, it.circle.center.lng, it.circle.radius.toFloat()) }
              .also { this.siteLocation = it }
          if (siteLocation == null) {
            logger.warn("Site location was null for ${request.siteId} - ignoring location requirements")
          } else {
            if (!siteLocation.isWithinRadius(myLocation)) {
              return LocationMismatchResult(siteName, outsideOfRegion = false)
            }
          }
        }

        // Only a QR or NFC trigger satisfies a required scan-out, and other triggers stop here
        // with the site's scan-out methods. With QR or NFC, the form check below still runs.
        if (requirements.isScanOutRequired && request.trigger != CheckOutTrigger.QR && request.trigger != CheckOutTrigger.NFC) {
          return FormRequiredResult(this, requirements.scanOutMethods)
        } else if (form == null) {
          val requirement = requirements.form
          if (requirement != null && FormValidator.isFormRequired(requirement, request.visitorTypeId)) {
            return FormRequest(request.siteId, request.visitorTypeId, FormType.AlternateType)
          }
        }
      }

      val checkOutRequest = CheckOutMeRequest(request.siteId, form, request.trigger.toCheckOutMethod())

      // NonCancellable lets the check-out call, refresh and analytics finish even if the caller's
      // coroutine is cancelled mid-request.
      return withContext(NonCancellable) {
        try {
          val updatedPass = checkOutApi.checkOut(checkOutRequest)
          // The pass, the pass engine and the screens that follow the refresh signal load again.
          refreshService.refresh()

          // Any status other than EXPIRED is only logged, and the run still returns success.
          if (updatedPass.status != Pass.Status.EXPIRED) {
            val e = IllegalStateException("Check-out succeeded, but did not get an expired pass state: ${updatedPass.status}")
            logger.error(e, "Unexpected pass response state after check-out call")
          }
          analytics.track(CheckOutEvent(updatedPass.siteId, request.trigger))
          CheckOutSuccess(updatedPass, request.trigger)
        } catch (e: PassNotFoundException) {
          CheckOutCancelled
        }
      }
    }

    // Any throwable other than cancellation is reported and returned as CheckOutFailure carrying this attempt.
    suspend fun runCheckOutCatching(): CheckOutResult {
      return try {
        runCheckOut()
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        ErrorReporter.report(e)
        CheckOutFailure(this, e)
      }
    }

    // Includes the private requirements and site location fields alongside the request and form.
    override fun toString(): String {
      return "Attempt(request=$request, requirements=$requirements, siteLocation=$siteLocation, form=$form)"
    }
  }
}
