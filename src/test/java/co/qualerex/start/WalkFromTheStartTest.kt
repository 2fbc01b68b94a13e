/*
 * Walks the app on a 360 by 740 dp phone from the launcher through the screens that taps and the
 * back key reach, checking each one with Walk. All faults are gathered and asserted together at
 * the end. A Backend started once for the class serves the data. The walk first runs logged out.
 * It then seeds backend tables, signs in through the app's injected auth service and opens the
 * launcher again. Every tap, back and open ends in settle. settle pumps the main looper and
 * Compose, destroys finishing activities and builds whatever activity a touch started, so each
 * check sees a quiet screen.
 */
package co.qualerex.start

import android.app.Activity
import android.app.Application
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import dagger.hilt.EntryPoints
import java.io.File
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp, reached by touch: each control and text
 * that a screen shows has a size, lies on the screen (or in its scrolling part) and is drawn; each touch reaches the
 * control under it. Pictures and places: target/walk.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class WalkFromTheStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val walk = Walk(File("target/walk")) { settle() }
    /**
     * Controllers built by open and not yet destroyed. settle removes and destroys any whose
     * activity is finishing, so the list only holds live activities, in the order they were
     * opened.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun everyScreenWithinThreeTouchesOfTheStartIsUsable() {
        // Logged out: the launcher hands on to onboarding.
        open(Robolectric.buildActivity(MobileActivity::class.java))
        walk.check("landing")
        walk.tap("Sign up")
        walk.check("signup")
        // The back key returns from sign-up to the landing screen, so the Log in tap that follows
        // finds its control there.
        back()
        walk.tap("Log in")
        walk.check("login")
        walk.tap("Forgot password?")
        walk.check("forgot-password")

        // A host with a pass waiting, a member of a team, with a site and an invitation.
        val email = "ann@example.com"
        // The returned user's id links this account to the site's workplaceUserIds and to the
        // invitation below, so both show for the signed-in user.
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Ann", "Lee", "Acme").apply { mobile = "+15550101" }
        backend.table("hosts")[email] = mutableMapOf<String, Any>("email" to email)
        // A pending pass whose hostEmail matches the hosts row just added; its first and last
        // names make up the row text tapped later under Approvals.
        backend.table("passes")["p1"] = mutableMapOf<String, Any>("id" to "p1", "hostEmail" to email, "status" to "pending",
            "firstName" to "Fay", "lastName" to "Gold", "startDate" to "2026-12-01T09:00:00Z",
            "siteDetails" to mapOf("name" to "HQ", "latitude" to 0.0, "longitude" to 0.0, "geoRadiusMeters" to 50.0),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "sky"), "mobile" to "+15550100")
        // The site's name and address make the "Depot, 1 Dock Rd" label tapped on home, and its
        // widget entry is what the dashboard offers as the indoor wayfinder; "site-hq" is the
        // venue identifier the engine tests also look up.
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "address" to "1 Dock Rd", "latitude" to 1.0,
            "longitude" to 2.0, "geoRadiusMeters" to 100, "workplaceUserIds" to listOf(user.id),
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")),
            "widgets" to listOf(mapOf("name" to "pointr-wayfinder", "data" to mapOf("pointrVenueId" to "site-hq"))))
        // Truncated to whole seconds so toString gives plain ISO text. For example, at
        // 10:15:30.482 the invitation runs from 11:15:30 to 15:15:30 with the same offset, so it
        // is always upcoming when the walk runs.
        val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
        backend.table("invitations")["i1"] = mutableMapOf("siteId" to "s1", "userId" to user.id, "visitorTypeId" to "guest",
            "startDate" to now.plusHours(1).toString(), "endDate" to now.plusHours(5).toString(), "active" to true)
        // The workgroup lists the signed-in email as a member, and the schedule site below belongs
        // to that team with a daily limit of 2.
        backend.table("workgroups")["t1"] = mutableMapOf<String, Any>("members" to listOf(email))
        backend.table("scheduleSites")["s9"] = mutableMapOf<String, Any>("teamId" to "t1", "name" to "HQ", "address" to "1 Main St", "dailyCapacityLimit" to 2)
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            // Waits at most 5 s for LoggedIn; on timeout withTimeout throws and the test fails
            // before any logged-in screen is opened.
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        // Drops intents queued during the logged-out walk, so the next settle cannot build one of
        // those stale screens on top of the new launcher.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).clearNextStartedActivities()
        open(Robolectric.buildActivity(MobileActivity::class.java))
        walk.check("home")
        walk.tap("Depot, 1 Dock Rd")
        walk.check("site-dashboard")
        walk.tap("Indoor wayfinder")
        walk.check("indoor-map")
        walk.tap("Directions")
        walk.check("directions")
        // Three backs leave directions, the indoor map and the site dashboard in turn, landing on
        // home again.
        back()
        back()
        back()
        walk.tap("Check-in history")
        walk.check("check-in-history")
        back()
        walk.tap("Schedule")
        walk.check("schedule")
        walk.tap("Nothing scheduled yet. Tap to plan this day")
        walk.check("edit-day")
        back()
        walk.tap("Approvals")
        walk.check("approvals")
        walk.tap("Fay Gold")
        walk.check("approval-details")
        walk.tap("Contact")
        walk.check("contact")
        // Two backs leave contact and approval details; Profile is then tapped from the screen
        // beneath them.
        back()
        back()
        walk.tap("Profile")
        for (entry in listOf("Verify mobile", "Edit profile", "My documents", "Notifications", "Security and privacy", "About")) {
            walk.tap(entry)
            // Each entry's label gives the check's name, for example "Security and privacy"
            // becomes "security-and-privacy". The back after it returns to the profile screen for
            // the next entry.
            walk.check(entry.lowercase().replace(' ', '-'))
            back()
        }
        // Comparing the joined faults with an empty string makes one failure message list every
        // fault found, rather than stopping at the first.
        assertEquals("", walk.faults.joinToString("\n"))
    }

    private fun back() {
        // A full press needs both a down and an up event. Both go to the activity Walk reports as
        // top, then the screen settles.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) walk.top().dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        settle()
    }

    /** Lets the screen load: runs the main looper while the backend answers. */
    private fun settle() {
        // There is no early exit: 25 rounds of idling the looper, waiting for Compose and sleeping
        // 20 ms give backend answers on other threads at least half a second to arrive.
        repeat(25) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            Thread.sleep(20)
        }
        // A finished activity goes; the activity that a touch started comes.
        activities.filter { it.get().isFinishing }.forEach { activities -= it; it.pause().stop().destroy() }
        // No started intent means no new screen. A component-less intent cannot be built and is
        // skipped as well.
        val next = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity ?: return
        val type = next.component?.let { Class.forName(it.className) } ?: return
        // Building with the started intent carries its extras. open settles again, so a chain of
        // started activities is followed one after another.
        @Suppress("UNCHECKED_CAST")
        open(Robolectric.buildActivity(type as Class<Activity>, next))
    }

    private fun open(activity: ActivityController<out Activity>) {
        // setup drives the activity through create, start and resume before it is tracked and
        // settled.
        activities += activity.setup()
        settle()
    }

    companion object {
        /**
         * One Backend is shared by every test in the class. It is started before any instance
         * exists and stopped after all tests finish.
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
