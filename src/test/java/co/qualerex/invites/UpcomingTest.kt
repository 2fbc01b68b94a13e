/*
 * Tests upcoming invitations in two ways: directly through the view model taken from the app's
 * Hilt component, and through the Home tab of MobileActivity driven with the compose rule. Each
 * test creates a user in a backend started once per class and signs in with the app's auth
 * service. It then writes site and invitation rows straight into the backend tables and waits on
 * either the model's state or text on the screen. await lets Compose go idle between checks, so
 * asynchronous loading can finish before each step.
 */
package co.qualerex.invites

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import co.qualerex.mobile.MobileActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.Robolectric
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import dagger.hilt.EntryPoints
import interval.ActiveInterval
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit

/** The upcoming invitations screen's model through the app's component and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpcomingTest {
    /**
     * The rule launches no activity; the tests build MobileActivity with Robolectric, and the rule
     * finds its nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun upcomingInvitesShowSoonestFirstWithoutEndedOnesOrOtherUsers() {
        val userId = logIn("guest@example.com")
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "address" to "1 Dock Rd",
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")))
        val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
        fun invite(id: String, user: String, start: OffsetDateTime) {
            backend.table("invitations")[id] = mutableMapOf("siteId" to "s1", "userId" to user, "visitorTypeId" to "guest",
                "startDate" to start.toString(), "endDate" to start.plusHours(4).toString(), "active" to true)
        }
        // soon starts in 1 hour and later in 2 days; ended started a day ago, so its 4-hour end
        // has passed; theirs belongs to another user. Only soon and then later are expected,
        // ordered by start.
        invite("later", userId, now.plusDays(2))
        invite("soon", userId, now.plusHours(1))
        invite("ended", userId, now.minusDays(1))
        invite("theirs", "someone-else", now.plusHours(2))

        val model = component.upcomingViewModel()
        // Waits up to 5 seconds for the first state with a loaded list; null invites means the
        // list is not loaded yet.
        val state = runBlocking { withTimeout(5_000) { model.stateFlow.first { it.invites != null } } }
        assertEquals(listOf("soon", "later"), state.invites!!.map { it.id })
        // The interval runs from the start to 4 hours later, so for soon it is now + 1 h to now +
        // 5 h; the name, visitor type, address, colour and type id come from the site row.
        assertEquals(UpcomingUiState.Invite("soon", "s1", ActiveInterval(now.plusHours(1).toInstant(), now.plusHours(5).toInstant()),
            "Depot", "Guest", "1 Dock Rd", VisitorTypeColor.Coral, "guest"), state.invites!!.first())
        assertNull(state.pass)
        assertEquals(false, state.loading)
    }

    @Test
    fun allInvitationsOpenFromTheHomeTabAndOneChecksIn() {
        val userId = logIn("visitor@example.com")
        // Unlike in the first test, the site has coordinates, and its visitor type is active and
        // requires no email, mobile or photo.
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "address" to "1 Dock Rd", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false)))
        val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
        // Invitation number day starts day days from now minus one hour and ends 4 hours after
        // that day's now; for example, i2 runs from now + 47 h to now + 52 h, and only i0 is
        // already running.
        for (day in 0..3L) {
            // The first one has begun; the Home tab shows three and offers all of them.
            backend.table("invitations")["i$day"] = mutableMapOf("siteId" to "s1", "userId" to userId, "visitorTypeId" to "guest",
                "startDate" to now.plusDays(day).minusHours(1).toString(), "endDate" to now.plusDays(day).plusHours(4).toString(), "active" to true)
        }

        // setup() takes the activity through to resumed, and its screen is then found through the
        // compose rule.
        Robolectric.buildActivity(MobileActivity::class.java).setup()
        await { runCatching { compose.onNodeWithText("See all").assertExists() }.isSuccess }
        // See all may be below the visible area, so the test scrolls to it before clicking.
        compose.onNodeWithText("See all").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Check in").fetchSemanticsNodes().isNotEmpty() }

        // Clicking the first Check in creates a pass, and the screen then offers checking out of
        // the site.
        compose.onAllNodesWithText("Check in")[0].performScrollTo().performClick()
        await { runCatching { compose.onNodeWithText("Check out of Depot").assertExists() }.isSuccess }
        // single() requires exactly one pass in the class-wide backend; the pass takes the
        // invitation's visitor type.
        assertEquals("guest", backend.table("passes").values.single()["visitorType"])
    }

    @Test
    fun anInvitationRowOnTheHomeTabOpensTheUpcomingList() {
        val userId = logIn("once@example.com")
        backend.table("sites")["s2"] = mutableMapOf("name" to "Quay", "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")))
        val now = OffsetDateTime.now()
        backend.table("invitations")["one"] = mutableMapOf("siteId" to "s2", "userId" to userId, "visitorTypeId" to "guest",
            "startDate" to now.minusHours(1).toString(), "endDate" to now.plusHours(4).toString(), "active" to true)

        Robolectric.buildActivity(MobileActivity::class.java).setup()
        await { runCatching { compose.onNodeWithText("Quay").assertExists() }.isSuccess }
        // The row is found by its site name.
        compose.onNodeWithText("Quay").performScrollTo().performClick() // no "See all" for one invitation
        await { compose.onAllNodesWithText("Check in").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Makes the user in the backend stand-in and logs in as them; returns the user's id. */
    private fun logIn(email: String): String {
        val userId = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee").id
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        return userId
    }

    /**
     * Polls for up to 15 seconds, letting Compose go idle and sleeping 20 ms each round, then
     * asserts. The runCatching checks passed in turn a missing node into false instead of an
     * immediate failure.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    companion object {
        /**
         * Shared by the class: started before the first test and stopped after the last.
         */
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
