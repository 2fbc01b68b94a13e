/*
 * Tests the access credential status at two levels. One test runs the whole app against a backend
 * started once for the class, seeds a pass carrying a mobile credential, and polls the Home screen
 * for its card. The other drives RealAccessControlService with a pass flow the test sets and a
 * real keys SDK, and checks that the status goes from the default state to Provisioning to Active.
 * Both wait by idling the UI or the main looper between checks.
 */
package co.qualerex.accesscontrol

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import app.origo.coroutines.OrigoService
import app.origo.coroutines.registrationResults
import app.origo.coroutines.setupEndpoint
import app.pass.PassState
import co.qualerex.domain.PassService
import co.qualerex.domain.VisitorTypeColor
import geo.Circle
import geo.LatLng2
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import visitor.VisitorType
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ScanConfiguration
import com.selbevia.origo.OrigoMobileKeysImpl
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
class AccessCredentialTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The current pass carries a mobile credential; the key SDK's facade stops at its hidden endpoint
     * version, so the Home card's badge shows the credential as still to be provisioned.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun homeShowsThePassCredentialPendingWhileTheKeySdkCannotStart() {
        // The returned user's id links the seeded pass to this account.
        val user = backend.get(AuthEndpoints::class.java).addUser("key@example.com", "secret1", "Kim", "Ode", "Acme")
        // The pass is there before sign-in, so whatever loads it at sign-in finds it.
        val expires = OffsetDateTime.now().plusDays(1)
        // A start eight hours before expiry and an expiry a day from now put the test inside the
        // pass window. The credential sits in eventData with provider id cp-77, the text the card
        // shows.
        backend.table("passes")["k1"] = mutableMapOf(
            "id" to "k1", "site" to "s1", "userId" to user.id, "status" to "active", "firstName" to "Kim", "lastName" to "Ode",
            "siteDetails" to mapOf("name" to "Depot", "latitude" to 51.5, "longitude" to -0.12, "geoRadiusMeters" to 150),
            "visitorTypeDetails" to mapOf("name" to "Contractor", "color" to "sky"), "visitorType" to "contractor",
            "startDate" to expires.minusHours(8).toString(), "expiresDate" to expires.toString(),
            "eventData" to listOf(mapOf("event" to "accessCredential",
                "data" to mapOf("vendor" to "acme", "credentialType" to "mobile", "credentialProviderId" to "cp-77"))),
        )
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext<android.app.Application>(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress("key@example.com"), Password("secret1")))
            // Waits up to five seconds for the logged-in state, so the activity starts signed in.
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        Robolectric.buildActivity(MobileActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 10_000
        // runCatching turns a missing node into a failed result, so the loop keeps waiting until
        // the card text appears.
        while (runCatching { compose.onNodeWithText("cp-77").assertExists() }.isFailure) {
            // On timeout the message carries the printed semantics tree, showing what was on
            // screen instead.
            check(System.currentTimeMillis() < deadline) { "no credential card: " + compose.onRoot().printToString() }
            compose.waitForIdle()
            Thread.sleep(20)
        }
        // With the card present, its badge must read Provisioning.
        compose.onNodeWithText("Provisioning").assertExists()
    }

    /** Over a working key SDK (the vendor stand-in): no pass credential is none, no endpoint is provisioning, a key is active. */
    @Test
    fun theStatusFollowsTheDevicesRegistration() {
        val api = MobileKeysApi()
        api.initialize(ApplicationProvider.getApplicationContext(),
            ApiConfiguration.Builder().setApplicationId("app").build(), ScanConfiguration(1))
        val keys = OrigoMobileKeysImpl(api.mobileKeys, ApplicationProvider.getApplicationContext())
        // Null means no current pass; the test sets one later through this flow.
        val pass = MutableStateFlow<PassState.Pass?>(null)
        val passes = object : PassService {
            override suspend fun refresh() = Unit
            override fun currentPass() = pass
            override fun results() = TODO()
            override fun checkIns() = TODO()
        }
        val service = RealAccessControlService(passes, object : OrigoService {
            override fun registrationResults() = keys.registrationResults()
        })

        // The checks run on a background dispatcher with a ten-second limit while this thread
        // idles the main looper below.
        val result = CoroutineScope(Dispatchers.Default).async {
            withTimeout(10_000) {
                // With no pass, the service reports the default state.
                assertEquals(AccessControlState(), service.state().first())
                // A pass active since the epoch, expiring at Instant.MAX, carrying credential
                // cp-1.
                pass.value = PassState.Pass("p1", PassState.Pass.Site("s1", "Depot", null, Circle(LatLng2(0.0, 0.0), 1.0), null),
                    VisitorType("Contractor", VisitorTypeColor.Sky), "Kim", "Ode", PassState.Pass.PassStatus.Active(Instant.EPOCH),
                    Instant.MAX, null, null, null, PassState.Pass.Credential("cp-1", "acme", "mobile"), null)
                // A credential without a registered endpoint reads as Provisioning.
                assertEquals(AccessControlState("cp-1", StatusBadgeStatus.Provisioning), service.state().first())
                keys.setupEndpoint("INV-1")
                // Once the endpoint is set up, the same credential reads as Active.
                assertEquals(AccessControlState("cp-1", StatusBadgeStatus.Active), service.state().first())
            }
        }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        // Rethrows failures from inside the coroutine, failed assertions included, so JUnit
        // reports them.
        result.getCompletionExceptionOrNull()?.let { throw it }
    }

    /**
     * One backend serves both tests; it starts before the first and stops after the last.
     */
    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
