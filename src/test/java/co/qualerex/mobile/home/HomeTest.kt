/*
 * Checks the Home tab of the main activity against seeded backend data. It uses an empty Compose
 * rule because the activity hosts the composition itself. Each test adds a user, seeds sites,
 * invitations, passes or roll calls keyed by that user's id, signs in through the Hilt auth
 * service, and only then builds MobileActivity. The await helper idles Compose and sleeps in turns
 * until a condition holds or ten seconds pass, so every screen check tolerates asynchronous
 * loading. The second test changes backend rows after Home has loaded, and expects Home and the
 * pass controller to pick up the change only after a refresh signal from a push message or a
 * check-out.
 */
package co.qualerex.mobile.home

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.R
import co.qualerex.backend.Backend
import com.google.android.material.bottomnavigation.BottomNavigationView
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.domain.CheckOutRequest
import co.qualerex.mobile.MobileActivity
import co.qualerex.push.fcm.SineFirebaseMessagingService
import co.qualerex.site.checkout.CheckOutTrigger
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.EntryPoints
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Home tab a logged-in user lands on, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * An empty compose rule launches nothing; it finds the composition that the activity built by
     * Robolectric sets up.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun homeShowsSitesInvitesRollCallAndAsksForLocation() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val auth = EntryPoints.get(context, SingletonComponent::class.java).authService()
        // The returned user's id ties the site's workplace list, the invitation and the roll call
        // to this user. Its documents are set on this same object further down.
        val user = backend.get(AuthEndpoints::class.java).addUser("kim@example.com", "secret1", "Kim", "Ray", "Acme")
        val userId = user.id
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "address" to "1 Dock Rd", "latitude" to 1.0,
            "longitude" to 2.0, "geoRadiusMeters" to 100, "workplaceUserIds" to listOf(userId),
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")))
        // Truncating to whole seconds makes toString produce timestamps without fractional seconds
        // in every row seeded below.
        val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
        // The invitation starts one hour ahead and ends five hours ahead, so it has not begun when
        // Home loads.
        backend.table("invitations")["i1"] = mutableMapOf("siteId" to "s1", "userId" to userId, "visitorTypeId" to "guest",
            "startDate" to now.plusHours(1).toString(), "endDate" to now.plusHours(5).toString(), "active" to true)
        // This pass belongs to the userId "other", not to Kim, yet it is active at Depot, the site
        // Kim works at.
        backend.table("passes")["p1"] = mutableMapOf("site" to "s1", "status" to "active", "userId" to "other",
            "firstName" to "Lou", "lastName" to "Fox", "visitorType" to "guest", "visitorTypeDetails" to mapOf("name" to "Guest", "color" to "coral"),
            "startDate" to now.toString(), "expiresDate" to now.plusHours(5).toString(),
            "siteDetails" to mapOf("name" to "Depot", "latitude" to 1.0, "longitude" to 2.0, "geoRadiusMeters" to 100.0))
        // The roll call lists one site and one user, which is where the expected text "0 of 1
        // accounted for" comes from: one user is listed and none is accounted for.
        backend.table("rollCalls")["r1"] = mutableMapOf("siteIds" to listOf("s1"), "userIds" to listOf(userId))
        // An approved insurance document that expired yesterday.
        user.documents = listOf(mapOf("category" to "insurance", "fileId" to "f1", "fileType" to "IMAGE",
            "expiryDate" to now.minusDays(1).toString(), "approved" to true))
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress("kim@example.com"), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }

        // The activity is built only after the sign-in has completed, so it starts in the
        // logged-in state.
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // A roll call line is one of several texts Home shows. Waiting for it first makes sure
        // Home has loaded before the count of Depot nodes below is checked.
        await { compose.onAllNodesWithText("Emergency roll call: 0 of 1 accounted for").fetchSemanticsNodes().isNotEmpty() }
        // The profile tab's badge tells of the expired document.
        await { activity.findViewById<BottomNavigationView>(R.id.main_tabs).getBadge(R.id.main_tab_profile)?.isVisible == true }
        // Exactly two semantics nodes must carry the text "Depot"; one or three would fail the
        // test.
        assertTrue(compose.onAllNodesWithText("Depot").fetchSemanticsNodes().size == 2)

        // Granted, with location off: the nearby section says so instead of asking again.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        // performScrollTo brings the button into view in its scrolling container before the click
        // is sent.
        compose.onNodeWithText("Allow location").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Turn on location to see the sites near you.").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun homeFollowsTheRefreshSignalOfAPushMessageAndOfACheckOut() {
        val component = EntryPoints.get(ApplicationProvider.getApplicationContext<Application>(), SingletonComponent::class.java)
        val userId = backend.get(AuthEndpoints::class.java).addUser("jo@example.com", "secret1", "Jo", "Ray", "Acme").id
        // This site has no workplaceUserIds, so Home should start with the empty sites text.
        backend.table("sites")["s2"] = mutableMapOf("name" to "Yard", "latitude" to 1.0, "longitude" to 2.0,
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")))
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress("jo@example.com"), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // Both empty-state texts must show before any rows are added, so their disappearance later
        // proves that the refresh happened.
        await { shown("No upcoming invitations.") && shown("You have no sites yet.") }

        // A pass and an invitation made elsewhere; the push message's refresh signal brings them to Home.
        val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
        backend.table("invitations")["i2"] = mutableMapOf("siteId" to "s2", "userId" to userId, "visitorTypeId" to "guest",
            "startDate" to now.plusDays(1).toString(), "endDate" to now.plusDays(2).toString(), "active" to true)
        // The pass carries an explicit id and this user's id, so the pass controller's currentPass
        // can be matched against "p2".
        backend.table("passes")["p2"] = mutableMapOf("id" to "p2", "site" to "s2", "status" to "active", "userId" to userId,
            "firstName" to "Jo", "lastName" to "Ray", "visitorType" to "guest", "visitorTypeDetails" to mapOf("name" to "Guest", "color" to "coral"),
            "startDate" to now.toString(), "expiresDate" to now.plusHours(5).toString(),
            "siteDetails" to mapOf("name" to "Yard", "latitude" to 1.0, "longitude" to 2.0, "geoRadiusMeters" to 100.0))
        // create() gives the service its lifecycle, and onMessageReceived is then called directly
        // with a message whose data event is PASS_ACCEPTED.
        Robolectric.buildService(SineFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@push").setData(mapOf("event" to "PASS_ACCEPTED")).build())
        // The condition requires the new check-in text and the absence of both empty texts at
        // once, so a partial refresh keeps the wait going.
        await { shown("Checked in at Yard") && !shown("No upcoming invitations.") && !shown("You have no sites yet.") }
        // The pass controller is a second consumer of the same signal; this wait checks that it
        // also picked up p2.
        await { component.passController().currentPass?.id == "p2" }

        // A manual check-out: the pass engine and Home let the pass go.
        component.checkInNavigator().checkOut(activity, CheckOutRequest.Request(CheckOutTrigger.MANUAL))
        await { component.passController().currentPass == null && !shown("Checked in at Yard") }
    }

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches rather than failing the way
     * onNodeWithText assertions do, which makes it usable inside a polling condition.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls every 20 ms for up to 10 s. The final assertTrue evaluates the condition once more, so
     * a condition met right at the deadline still passes, and one that is never met fails the
     * test.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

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
