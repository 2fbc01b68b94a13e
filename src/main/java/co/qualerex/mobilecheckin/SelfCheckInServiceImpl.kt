/*
 * Performs a user's self check-in at a site by loading the signed-in user, the site's check-in
 * requirements and the granted permissions concurrently, then checking them against the request
 * before calling the check-in API. Checks run in a fixed order: profile data, then request kind,
 * then geofence, then data for the specific request kind. The first unmet rule ends the attempt
 * with a Failure carrying a reason. Visitor, host and invitation requests each make two API calls:
 * an identity check that yields a token, then the check-in that consumes it and returns a pass.
 * Known API exceptions become Failure values, and a Success triggers a refresh of stored passes.
 */
package co.qualerex.mobilecheckin

import android.Manifest
import app.api.CheckInApi
import api.HostApi
import co.qualerex.domain.PassService
import co.qualerex.api.CheckInMeRequest
import co.qualerex.api.CheckInMethod
import co.qualerex.api.HostCheckInRequest
import co.qualerex.api.IdentityCheckHostRequest
import co.qualerex.api.IdentityCheckMeRequest
import co.qualerex.api.IntegrationApiError
import co.qualerex.api.IntegrationInfo
import co.qualerex.api.IntegrationRequestFailedException
import co.qualerex.api.IntegrationRequestRejectedException
import co.qualerex.api.InvitationCheckInMeRequest
import co.qualerex.api.CheckInNotPermittedException
import co.qualerex.api.FormResponseException
import co.qualerex.api.HostNotFoundException
import co.qualerex.api.IdentityCheckInvitationNotActiveException
import co.qualerex.api.PassAlreadyExistsException
import co.qualerex.api.PhotoRequiredException
import co.qualerex.api.SiteNotFoundException
import co.qualerex.api.message
import co.qualerex.checkin.CheckInRequirements2
import co.qualerex.identity.AuthService
import co.qualerex.identity.CurrentUser
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Auto as AutoRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Host as HostRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Invite as InviteRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.InvitableRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Nearby as NearbyRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Nfc as NfcRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Notification as NotificationRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.Scan as ScanRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Request.VisitorRequest
import co.qualerex.mobilecheckin.SelfCheckInService.Result
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason.*
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Success
import co.qualerex.permissions.PermissionChecker
import co.qualerex.permissions.PermissionService
import co.qualerex.permissions.PermissionStatus
import geo.LocationService
import geo.isInCircle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import links.parseHttpUrl
import requirements.RequirementsRepository

/**
 * Holds no mutable state of its own. Each collaborator is injected so checkIn can read the current
 * values from their flows and issue API calls, and defaultDispatcher is the context in which
 * checks and API calls run.
 */
internal class SelfCheckInServiceImpl(
  private val authService: AuthService,
  private val locationService: LocationService,
  private val permissionService: PermissionService,
  private val requirementsRepo: RequirementsRepository,
  private val passService: PassService,
  private val checkInApi: CheckInApi,
  private val hostApi: HostApi,
  private val defaultDispatcher: CoroutineDispatcher,
) : SelfCheckInService {

  override suspend fun checkIn(request: Request): Result {
    // coroutineScope ties the three loads to this call. If one await throws, for example when
    // there is no user, the other loads are cancelled and the exception leaves checkIn instead of
    // becoming a Failure.
    return coroutineScope {
      // The three loads start together, so the wait is roughly the slowest load rather than the
      // sum. Each takes only the first emission, so a snapshot at call time is used and later
      // updates are ignored.
      val userDeferred = async {
        authService.observeUser.first()
      }
      val requirementsDeferred = async {
        requirementsRepo.observeRequirements(request.siteId).first()
      }
      val permissionsDeferred = async {
        permissionService.observePermissions().first()
      }
      withContext(defaultDispatcher) {
        val requirements = requirementsDeferred.await()
        // A null user throws IllegalStateException out of checkIn rather than returning a Failure,
        // so callers must ensure sign-in beforehand.
        val user = userDeferred.await() ?: error("Not logged in")
        val permissions = permissionsDeferred.await()
        // Only the awaits and performCheckIn run on defaultDispatcher; the async loads run in the
        // caller's context.
        performCheckIn(request, requirements, user, permissions)
      }
    }
  }

  private suspend fun performCheckIn(
    request: Request,
    identity: CheckInRequirements2,
    user: CurrentUser,
    permissions: PermissionChecker,
  ): Result {
    // The result is built inside a labelled run block so that any check can exit early with
    // return@result and still reach the pass refresh at the end.
    val result: Result = run result@{
      // Do early checks of user data
      if (identity.isPhotoRequired && user.photo == null) {
        return@result Failure(Disabled)
      }
      if (identity.isEmailRequired && user.email.isEmpty()) {
        return@result Failure(Cancelled)
      }
      // An empty email is rejected with Cancelled before verification is considered, which is the
      // same reason given when email is merely required.
      if (identity.isEmailVerificationRequired) {
        if (user.email.isEmpty()) {
          return@result Failure(Cancelled)
        } else if (!user.isEmailVerified) {
          return@result Failure(Empty)
        }
      }
      // A null mobile and an empty mobile are treated alike through isNullOrEmpty, both here and
      // in the verification check below.
      if (identity.isMobileRequired) {
        if (user.mobile.isNullOrEmpty()) {
          return@result Failure(Unauthorized)
        }
      }
      if (identity.isMobileVerificationRequired) {
        if (user.mobile.isNullOrEmpty()) {
          return@result Failure(Unauthorized)
        } else if (!user.isMobileVerified) {
          return@result Failure(Unavailable)
        }
      }

      // Check request kind
      if (identity.isScanInRequired) {
        // When scan-in is required, only Scan and Nfc requests pass. Every other kind is rejected
        // here, before any location or network work.
        if (request !is ScanRequest && request !is NfcRequest) {
          return@result Failure(Denied)
        }
      }

      // Check if inside geofence
      val location =
        if (identity.isLocationInsideGeofenceRequired && request is InvitableRequest) {
          // The geofence applies only to InvitableRequest kinds; for any other request, location
          // stays null and is sent as null. The checks go from cheapest to most costly: location
          // enabled, then fine-location permission, then a position fix.
          val locationSettings = locationService.observeLocationEnabled()
            .first()

          if (!locationSettings.isEnabled()) {
            return@result Failure(AlreadyCheckedIn)
          }

          val permission = permissions.check(Manifest.permission.ACCESS_FINE_LOCATION)
          if (permission is PermissionStatus.Denied) {
            // The failure reason records whether the permission was denied permanently.
            return@result Failure(FineLocationPermissionRequired(permission.deniedPermanently))
          }

          // If no position arrives within 10 seconds, withTimeoutOrNull yields null and the
          // attempt fails with Expired instead of waiting indefinitely.
          val latLng = withTimeoutOrNull(10.seconds) {
            locationService.observeLatLng()
              .first()
          } ?: return@result Failure(Expired)

          // The position is tested against the site's circle. The mapped location is sent with
          // visitor and invitation check-ins, but the host request carries none.
          if (!latLng.latLng.isInCircle(identity.circle)) {
            return@result Failure(InvalidCode)
          }
          CheckInMapper.geoLocation(latLng.latLng)
        } else {
          null
        }

      // Check-in
      try {
        // The value of this when becomes the result. Each branch returns a Success only after both
        // API calls finish.
        when (request) {
          is VisitorRequest -> {
            val siteId = request.siteId
            // Figure out which visitor type to do
            val activeVisitorTypes = identity.visitorTypes.values.filter { it.isActive }
            // An explicit visitor type wins. Otherwise a site's only active type is used; with
            // none or several the user is asked to choose one.
            val visitorTypeId = request.visitorTypeId
              ?: activeVisitorTypes.singleOrNull()?.id
              ?: return@result Failure(Conflict)
            // The chosen visitor type comes from the site's map. With active types {A} and no
            // explicit id, A is used; with {A, B}, the attempt ends earlier with Conflict. An
            // explicit id missing from the map makes getValue throw NoSuchElementException, which
            // none of the catches below handle.
            val visitorType = identity.visitorTypes.getValue(visitorTypeId)

            // Do early checks of visitor data
            if (visitorType.isCompanyRequired) {
              // The company counts as missing when it is null or empty.
              if (user.company.isNullOrEmpty()) {
                return@result Failure(Timeout)
              }
            }

            // The failure carries the visitor type id whose form is required.
            if (visitorType.isFormRequired && request.formResponse == null) {
              return@result Failure(FormRequired(visitorTypeId))
            }

            // A host is demanded only when the chosen visitor type requires one.
            if (request.hostId == null && visitorType.isHostRequired) {
              return@result Failure(BluetoothDisabled)
            }

            // Do the check in.
            val method = when (request) {
              is NearbyRequest, is NotificationRequest -> CheckInMethod.GPS
              is ScanRequest -> CheckInMethod.QR
              is NfcRequest -> CheckInMethod.NFC
              is AutoRequest -> CheckInMethod.AUTO
            }
            // When no form response is given, formResponses stays null and the mapper is not
            // called.
            val formResponses = request.formResponse?.run {
              CheckInMapper.formResponses(this)
            }

            // Two-step check-in flow. First call identityCheck and then call checkIn.
            val identityToken = checkInApi.identityCheckMe(
              siteId = siteId,
              request = IdentityCheckMeRequest(visitorTypeId),
            )
              .identityToken
            // The token from identityCheckMe must be passed here, and both calls use the same
            // siteId and visitorTypeId.
            val pass = checkInApi.checkInMe(
              request = CheckInMeRequest(
                siteId = siteId,
                identityToken = identityToken,
                visitorTypeId = visitorTypeId,
                method = method,
                location = location,
                hostId = request.hostId,
                formResponses = formResponses,
              ),
            )

            val passInfo = CheckInMapper.pass(pass)
            Success(passInfo)
          }

          is HostRequest -> {
            // Host check-in ignores any visitor type in the request and uses the site's
            // hostCheckInVisitorType. A site without one fails before any network call.
            val visitorType = identity.hostCheckInVisitorType
              ?: return@result Failure(Offline)
            val hostVisitorTypeId = visitorType.id

            // Do early checks of host data
            val hostId = hostApi.searchHosts(request.siteId)
              .run {
                // The search must return exactly one host. Zero hosts gives Locked and two or more
                // gives ServerError, while a single-host list yields that host's id through
                // first().
                when {
                  isEmpty() -> return@result Failure(Locked)
                  count() > 1 -> return@result Failure(ServerError)
                  else -> this
                }
              }.first()
              .id

            // Two-step check-in flow. First call identityCheck and then call checkIn.
            val identityToken = checkInApi.identityCheckHost(
              request.siteId,
              IdentityCheckHostRequest(
                visitorTypeId = hostVisitorTypeId,
                hostId = hostId,
              ),
            )
              .identityToken

            // Host check-in sends no location and no form responses.
            val pass = checkInApi.checkInHost(
              HostCheckInRequest(
                siteId = request.siteId,
                visitorTypeId = hostVisitorTypeId,
                hostId = hostId,
                identityToken = identityToken,
              ),
            )
            val passInfo = CheckInMapper.pass(pass)
            Success(passInfo)
          }

          is InviteRequest -> {
            // Do early checks of invitation data
            val visitorType = identity.visitorTypes.getValue(request.visitorTypeId)
            // The invitation's visitor type comes only from the request, with no fallback to the
            // site's active types, and getValue throws if that type is absent from the map.
            if (visitorType.isFormRequired && request.formResponse == null) {
              return@result Failure(FormRequired(request.visitorTypeId))
            }

            // Do the check in.
            val formResponses = request.formResponse?.run {
              CheckInMapper.formResponses(this)
            }

            // Two-step check-in flow. First call identityCheck and then call checkIn.
            val identityToken = checkInApi.identityCheckMe(
              request.siteId,
              IdentityCheckMeRequest(
                visitorTypeId = request.visitorTypeId,
              ),
            ).identityToken

            // The identity token is fetched with the invitation's visitor type, then sent with the
            // invitation id to check in against that invitation.
            val pass = checkInApi.checkInInvitation(
              invitationId = request.invitationId,
              body = InvitationCheckInMeRequest(
                siteId = request.siteId,
                location = location,
                identityToken = identityToken,
                formResponses = formResponses,
              ),
            )
            Success(CheckInMapper.pass(pass))
          }
        }
      } catch (e: IntegrationRequestRejectedException) {
        // The cast requires the rejection to carry an IntegrationApiError; any other type throws
        // ClassCastException out of checkIn.
        val apiError = e.apiError as IntegrationApiError
        when (val info = apiError.info) {
          is IntegrationInfo.Workflows -> {
            // Status strings are matched exactly, and any unlisted status falls back to
            // IntegrationError with the API message. A missing company name becomes an empty
            // string.
            when (info.status) {
              "ACTION_REQUIRED" -> Failure(
                WorkflowsRequired(
                  count = info.count,
                  url = parseHttpUrl(info.url),
                  siteName = identity.siteName,
                ),
              )

              "RESPONSE_COMPANY_INVALID" -> Failure(InvalidCompany(info.companyName ?: ""))
              "PENDING" -> Failure(WorkflowsPending(info.pendingCount))
              "PERMIT_REQUIRED" -> Failure(NotFound)
              else -> Failure(IntegrationError(apiError.message))
            }
          }

          else -> Failure(IntegrationError(apiError.message))
        }
      } catch (e: IntegrationRequestFailedException) {
        // Failed requests, unlike rejected ones, are mapped without inspecting any workflow info.
        Failure(IntegrationError(e.apiError.message))
      } catch (e: IdentityCheckInvitationNotActiveException) {
        // Each catch below maps one exception type to one reason. Any exception not listed, such
        // as a network error, propagates to the caller.
        Failure(NotCheckedIn)
      } catch (e: SiteNotFoundException) {
        Failure(FailureReason.Busy)
      } catch (e: PassAlreadyExistsException) {
        Failure(Closed)
      } catch (e: HostNotFoundException) {
        Failure(FailureReason.LocationDisabled)
      } catch (e: FormResponseException) {
        Failure(FailureReason.NoNetwork)
      } catch (e: PhotoRequiredException) {
        // This gives the same Disabled reason as the early photo check.
        Failure(FailureReason.Disabled)
      } catch (e: CheckInNotPermittedException) {
        Failure(FailureReason.NotSupported)
      }
    }

    // The refresh runs only after the result is settled and only on Success, so a failed attempt
    // leaves stored passes untouched.
    if (result is Success) {
      // Refresh passes after a successful check-in
      passService.refresh()
    }
    return result
  }
}
