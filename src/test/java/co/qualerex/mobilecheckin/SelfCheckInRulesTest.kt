/*
 * Drives SelfCheckInServiceImpl against in-memory collaborators that read the mutable fields at
 * the top of the class, so each test changes a field, calls checkIn and expects the next rule to
 * fail or pass. The CheckInApi object records every check-in request body in calls and throws
 * failure when it is set. Tests use calls to prove that no backend call was made, or to inspect
 * the one that was. Requirements come from requirements(), and the repository wraps the current
 * field in a new state flow on each observe call, so a reassignment takes effect on the next
 * check-in.
 */
package co.qualerex.mobilecheckin

import api.HostApi
import app.api.CheckInApi
import co.qualerex.api.CheckInMeRequest
import co.qualerex.api.CheckInRequirements
import co.qualerex.api.Host
import co.qualerex.api.HostCheckInRequest
import co.qualerex.api.IdentityCheckHostRequest
import co.qualerex.api.IdentityCheckMeRequest
import co.qualerex.api.IdentityCheckResponse
import co.qualerex.api.IntegrationApiError
import co.qualerex.api.IntegrationInfo
import co.qualerex.api.IntegrationRequestRejectedException
import co.qualerex.api.InvitationCheckInMeRequest
import co.qualerex.api.Pass
import co.qualerex.api.PassAlreadyExistsException
import co.qualerex.api.StandardApiError
import co.qualerex.checkin.CheckInRequirements2
import co.qualerex.checkin.CheckInRequirements2.VisitorType
import co.qualerex.domain.PassService
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.identity.AuthService
import co.qualerex.identity.CurrentUser
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Success
import co.qualerex.permissions.PermissionChecker
import co.qualerex.permissions.PermissionService
import co.qualerex.permissions.PermissionStatus
import geo.Circle
import geo.LatLng2
import geo.Location2
import geo.LocationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.io.IOException

/** The checks SelfCheckInServiceImpl makes before and around the two-step check-in calls. */
class SelfCheckInRulesTest {
    /**
     * Centre of the 100 m circle that requirements() builds, and the starting device position.
     */
    private val site = LatLng2(51.5, -0.12)
    /**
     * Read through the auth proxy on every check-in, so tests strip one field at a time with
     * copy().
     */
    private var user = CurrentUser("u1", "a@b.c", "Ann", "Lee", "Acme", "+4470", "photo", true, true)
    private var requirements = requirements()
    /**
     * Feeds both observeLocationEnabled and isLocationEnabled, so both paths agree.
     */
    private var locationOn = true
    /**
     * Returned by the PermissionChecker whatever permission is asked for.
     */
    private var fineLocation: PermissionStatus = PermissionStatus.Granted
    /**
     * Position reported by observeLatLng; it starts exactly on the site centre.
     */
    private var here = site
    /**
     * Returned by searchHosts for any site id.
     */
    private var hosts = listOf(Host("h1", "Ann", "Lee"))
    /**
     * When non-null, each check-in call throws it after the request has been recorded.
     */
    private var failure: Exception? = null
    /**
     * Request bodies of checkInMe, checkInHost and checkInInvitation, in order; identity checks
     * are not recorded.
     */
    private val calls = mutableListOf<Any>()
    /**
     * Counts PassService.refresh calls, so tests can assert that only a success refreshes.
     */
    private var refreshed = 0

    /**
     * Passes the id in both of the first two positions; only the active, host, company and form
     * flags vary, and the other flags stay false.
     */
    private fun visitorType(id: String, active: Boolean = true, company: Boolean = false, form: Boolean = false, host: Boolean = false) =
        VisitorType(id, id, VisitorTypeColor.Mint, active, false, false, false, host, company, false, false, form)

    /**
     * The site name "Depot" is what WorkflowsRequired later reports, types are keyed by id, and
     * the host flag is derived from whether hostType is given.
     */
    private fun requirements(
        photo: Boolean = false, email: Boolean = false, emailVerified: Boolean = false, mobile: Boolean = false,
        mobileVerified: Boolean = false, scan: Boolean = false, geofence: Boolean = false,
        types: List<VisitorType> = listOf(visitorType("visitor")), hostType: VisitorType? = null,
    ) = CheckInRequirements2(
        "Depot", email, emailVerified, mobile, false, mobileVerified, photo, scan, geofence, hostType != null, false,
        false, null, types.associateBy { it.id }, hostType, emptyList(), emptyList(), Circle(site, 100.0), null,
    )

    /**
     * Identity checks return a token built from a prefix and the site id, for example "me-s1" for
     * site s1, which the scan test finds in the sent request.
     */
    private val api = object : CheckInApi {
        // Requirements come from the repository instead, so reaching this call is an error.
        override suspend fun getRequirements(siteId: String): CheckInRequirements = error("not called")
        override suspend fun identityCheckMe(siteId: String, request: IdentityCheckMeRequest) = token("me-$siteId")
        override suspend fun identityCheckHost(siteId: String, request: IdentityCheckHostRequest) = token("host-$siteId")
        override suspend fun checkInMe(request: CheckInMeRequest) = pass(request)
        // The host id becomes the pass's signedInHostId. The host test expects Pass("p1", true),
        // where a checkInMe pass gives false.
        override suspend fun checkInHost(request: HostCheckInRequest) = pass(request, request.hostId)
        override suspend fun checkInInvitation(invitationId: String, body: InvitationCheckInMeRequest) = pass(body)
        private fun token(value: String) = IdentityCheckResponse(value)
        // Records the request before throwing, so a call that fails still shows up in calls.
        private fun pass(request: Any, host: String? = null): Pass {
            calls += request
            failure?.let { throw it }
            return Pass(
                "p1", "s1", Pass.Status.ACTIVE, "A", "B", null, null,
                Pass.SiteDetailsResponse("S", null, null, null, 0.0, 0.0, 100f), Pass.VisitorTypeDetailsResponse("V", "mint", null),
                null, null, null, "v1", null, java.time.OffsetDateTime.MIN, java.time.OffsetDateTime.MAX, null, null,
                isAutoExpired = null, signedInHostId = host, endDate = null,
            )
        }
    }

    /**
     * AuthService is a dynamic proxy that answers only getObserveUser; any other member fails
     * check with its method name. The unconfined dispatcher keeps the service's work on
     * runBlocking's thread.
     */
    private val service = SelfCheckInServiceImpl(
        authService = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthService::class.java)) { _, method, _ ->
            check(method.name == "getObserveUser") { method.name }
            flowOf(user)
        } as AuthService,
        locationService = object : LocationService {
            override fun observeLocationEnabled() = flowOf(LocationService.LocationSettings(locationOn))
            override fun observeLatLng(): Flow<Location2> = flowOf(Location2(here))
            override suspend fun isLocationEnabled() = locationOn
        },
        permissionService = object : PermissionService {
            override fun observePermissions() = flowOf(PermissionChecker { fineLocation })
            override suspend fun request(permission: String) = false
        },
        requirementsRepo = object : requirements.RequirementsRepository {
            override fun observeRequirements(siteId: String) = MutableStateFlow(requirements)
        },
        passService = object : PassService {
            override suspend fun refresh() { refreshed++ }
            override fun currentPass(): Flow<app.pass.PassState.Pass?> = flowOf(null)
            override fun results(): Flow<co.qualerex.domain.PassResult?> = flowOf(null)
            override fun checkIns(): Flow<List<Pass>> = flowOf(emptyList())
        },
        checkInApi = api,
        hostApi = object : HostApi {
            override suspend fun searchHosts(siteId: String) = hosts
        },
        defaultDispatcher = Dispatchers.Unconfined,
    )

    /**
     * Blocks the test thread until the suspend call returns.
     */
    private fun checkIn(request: Request) = runBlocking { service.checkIn(request) }

    /**
     * Defaults to a plain Nearby request for s1; the cast makes an unexpected Success fail the
     * test.
     */
    private fun reason(request: Request = Request.Nearby("s1", null, null, null)) = (checkIn(request) as Failure).reason

    @Test
    fun userDataRequirementsFailInTheirOrder() {
        // Photo and email are both required and both missing, but only the photo reason is
        // reported.
        requirements = requirements(photo = true, email = true)
        user = user.copy(photo = null, email = "")
        assertEquals(FailureReason.Disabled, reason()) // photo first
        user = user.copy(photo = "p")
        assertEquals(FailureReason.Cancelled, reason()) // email required
        // Email present but unverified under the emailVerified rule gives Empty.
        requirements = requirements(emailVerified = true)
        user = user.copy(email = "a@b.c", isEmailVerified = false)
        assertEquals(FailureReason.Empty, reason())
        // Mobile absent gives Unauthorized; present but unverified gives Unavailable.
        requirements = requirements(mobileVerified = true)
        user = user.copy(isEmailVerified = true, mobile = null)
        assertEquals(FailureReason.Unauthorized, reason())
        user = user.copy(mobile = "+4470", isMobileVerified = false)
        assertEquals(FailureReason.Unavailable, reason())
        // The company flag on the only visitor type, with a null company, gives Timeout.
        requirements = requirements(types = listOf(visitorType("visitor", company = true)))
        user = user.copy(isMobileVerified = true, company = null)
        assertEquals(FailureReason.Timeout, reason())
        // None of the refusals above reached the check-in api.
        assertEquals(emptyList<Any>(), calls)
    }

    @Test
    fun visitorTypeFormHostAndScanStepsAreAskedFor() {
        // A single inactive type leaves nothing to pick and gives the same Conflict as two active
        // types.
        requirements = requirements(types = listOf(visitorType("old", active = false)))
        assertEquals(FailureReason.Conflict, reason())
        // Several active types: the user chooses one.
        requirements = requirements(types = listOf(visitorType("visitor"), visitorType("contractor")))
        assertEquals(FailureReason.Conflict, reason())
        // The form flag is reported before the host flag, and FormRequired names the type id.
        requirements = requirements(types = listOf(visitorType("visitor", form = true, host = true)))
        assertEquals(FailureReason.FormRequired("visitor"), reason())
        // A host type without a host id in the request gives BluetoothDisabled; passing "h1" as
        // the third field lets checkInMe succeed.
        requirements = requirements(types = listOf(visitorType("visitor", host = true)))
        assertEquals(FailureReason.BluetoothDisabled, reason())
        assertEquals(Success(SelfCheckInService.Pass("p1", false)), checkIn(Request.Nearby("s1", null, "h1", null)))
        // With scan required, a Nearby request is refused with Denied while an Nfc request goes
        // through.
        requirements = requirements(scan = true)
        assertEquals(FailureReason.Denied, reason())
        assertEquals(Success::class, checkIn(Request.Nfc("s1", null, null, null))::class)
    }

    @Test
    fun scanCheckInMustBeInsideTheSiteCircle() {
        requirements = requirements(geofence = true)
        val scan = Request.Scan("s1", null, null, null)
        locationOn = false
        // Location switched off is reported before permission and distance are looked at.
        assertEquals(FailureReason.AlreadyCheckedIn, reason(scan))
        locationOn = true
        // The permanent-denial flag is carried through into the reason.
        fineLocation = PermissionStatus.Denied(deniedPermanently = true)
        assertEquals(FailureReason.FineLocationPermissionRequired(true), reason(scan))
        fineLocation = PermissionStatus.Granted
        // 0.01 degrees of latitude is roughly 1.1 km, well outside the 100 m radius, so the scan
        // is refused.
        here = LatLng2(51.51, -0.12) // about 1.1 km north
        assertEquals(FailureReason.InvalidCode, reason(scan))
        // 0.0005 degrees is roughly 55 m, inside the 100 m radius.
        here = LatLng2(51.5005, -0.12) // about 55 m
        assertEquals(Success::class, checkIn(scan)::class)
        // Only the successful request reached the api. It carries the measured latitude, the token
        // from identityCheckMe for s1 and the QR method for a Scan request, and refresh ran once.
        val sent = calls.single() as CheckInMeRequest
        assertEquals(51.5005, sent.location!!.latitude, 1e-9)
        assertEquals("me-s1", sent.identityToken)
        assertEquals(co.qualerex.api.CheckInMethod.QR, sent.method)
        assertEquals(1, refreshed)
    }

    @Test
    fun hostCheckInNeedsExactlyOneHostProfile() {
        requirements = requirements(hostType = visitorType("host"))
        val request = Request.Host("s1")
        // No host profile gives Locked and two give ServerError; exactly one signs in through
        // checkInHost with visitor type "host" and token "host-s1".
        hosts = emptyList()
        assertEquals(FailureReason.Locked, reason(request))
        hosts = listOf(Host("h1", null, null), Host("h2", null, null))
        assertEquals(FailureReason.ServerError, reason(request))
        hosts = listOf(Host("h1", null, null))
        assertEquals(Success(SelfCheckInService.Pass("p1", true)), checkIn(request))
        assertEquals(HostCheckInRequest("s1", "host", "h1", "host-s1"), calls.single())
        // Without a host visitor type, a Host request gives Offline.
        requirements = requirements()
        assertEquals(FailureReason.Offline, reason(request))
    }

    @Test
    fun backendRefusalsBecomeTheirDialogsAndNothingIsRefreshed() {
        val invite = Request.Invite("s1", "i1", "visitor", null)
        // The workflow status varies; the two counts 2 and 1 let the asserts show that
        // WorkflowsRequired takes the first and WorkflowsPending the second.
        fun rejected(status: String) = IntegrationRequestRejectedException(
            IntegrationApiError("INTEGRATION_REQUEST_REJECTED", "no", IntegrationInfo.Workflows(status, 2, 1, "https://wf.test/x", "Acme")),
            IOException(),
        )
        failure = rejected("ACTION_REQUIRED")
        assertEquals(FailureReason.WorkflowsRequired(2, "https://wf.test/x".toHttpUrl(), "Depot"), reason(invite))
        failure = rejected("PENDING")
        assertEquals(FailureReason.WorkflowsPending(1), reason(invite))
        failure = rejected("RESPONSE_COMPANY_INVALID")
        assertEquals(FailureReason.InvalidCompany("Acme"), reason(invite))
        // An existing pass maps to Closed, and no refusal here triggers a refresh.
        failure = PassAlreadyExistsException(StandardApiError("PASS_ALREADY_EXISTS", null, null), IOException())
        assertEquals(FailureReason.Closed, reason(invite))
        assertEquals(0, refreshed)
    }
}
