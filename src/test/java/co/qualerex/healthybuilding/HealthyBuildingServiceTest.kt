/*
 * Checks the healthy-building score in two ways. One test calls HealthyBuildingService directly
 * and checks the occupant view's values, plus an UNAUTHORIZED rejection for a bad token. The other
 * signs in through the app, registers the user's token and a version flag with the server, and
 * seeds a site with a button widget and a score widget. It then opens that site from the home tab
 * and compares the text on the dashboard. ConscryptMode OFF has Robolectric run without the
 * Conscrypt security provider.
 */
package co.qualerex.healthybuilding

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.api.Widget
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.Robolectric
import fms.hbs.network.HbsClientTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The dashboard's healthy-building score through the building-services client and its stand-in, and on the site dashboard. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HealthyBuildingServiceTest : HbsClientTest() {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * This builds the same widget the site row at the end declares: oauth auth with audience hbs
     * and scope read, organization ORG and the given facility.
     */
    private fun widget(facility: String) = Widget.HealthyBuildingScore(
        Widget.HealthyBuildingScore.Auth("oauth", "hbs", "read"), Widget.HealthyBuildingScore.Data(ORG, facility))

    @Test
    fun theWidgetsFacilityScoreComesFromTheOccupantView() = runBlocking {
        val service = HealthyBuildingService(build())
        val view = service.getOccupantView(widget(FAC), TOKEN)
        // The index must lie within 0 to 100 inclusive.
        assertTrue(view.indoorClimateIndex!!.data in 0..100)
        assertEquals(latest.toString(), view.timeStamp!!.data)

        // assertThrows takes a plain lambda, so the suspending call is wrapped in its own
        // runBlocking.
        val rejected = assertThrows(ErrorResponseException::class.java) { runBlocking { service.getOccupantView(widget("fac2"), "not-a-token") } }
        assertTrue(rejected.message, rejected.message!!.startsWith("UNAUTHORIZED"))
    }

    @Test
    fun aSitesDashboardFromTheHomeTabShowsItsButtonAndItsHealthyBuildingScore() {
        val user = backend.get(AuthEndpoints::class.java).addUser("occupant@example.com", "secret1", "Sam", "Lee")
        // This is the app's Hilt singleton entry point, the same one the activity uses.
        val component = EntryPoints.get(app, SingletonComponent::class.java)
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress("occupant@example.com"), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        // The building-services server accepts the user's token; its SDK gate lets this version through.
        server.tokens += app.getSharedPreferences(app.packageName + "_preferences", 0).getString("authToken", null)!!
        // MIN_VERSION is set to 1.0.0 in both of its values, the gate the comment above says this
        // version passes.
        flags[MIN_VERSION] = flag(MIN_VERSION, "1.0.0", "1.0.0")
        // The flags are registered under the project key from the library's string resource.
        server.flagProjects[app.getString(fms.hbs.network.R.string.ld_project_key)] = flags.values.toList()
        backend.table("sites")["s1"] = mutableMapOf("name" to "Head office", "latitude" to 51.5, "longitude" to -0.12,
            "workplaceUserIds" to listOf(user.id),
            "widgets" to listOf(
                mapOf("name" to "button", "data" to mapOf("buttonTitle" to "Book a desk", "buttonUrl" to "https://desks.example.com/")),
                mapOf("name" to "healthy-building-score", "auth" to mapOf("type" to "oauth", "audience" to "hbs", "scope" to "read"),
                    "data" to mapOf("organizationId" to ORG, "facilityId" to FAC)),
            ))

        Robolectric.buildActivity(MobileActivity::class.java).setup()
        // assertExists throws while the node is missing, so runCatching turns it into a condition
        // that can be polled.
        await { runCatching { compose.onNodeWithText("Head office").assertExists() }.isSuccess }
        compose.onNodeWithText("Head office").performClick()

        await { runCatching { compose.onNodeWithText("Indoor climate index", substring = true).assertExists() }.isSuccess }
        compose.onNodeWithText("Book a desk").assertExists()
        // The expected index comes from a direct call for the same facility, and the assertion
        // below needs it to match exactly.
        val expected = runBlocking { component.healthyBuildingService().getOccupantView(widget(FAC), TOKEN) }.indoorClimateIndex!!.data
        compose.onNodeWithText("Indoor climate index $expected of 100").assertExists()
    }

    /**
     * This polls for up to 20 seconds and lets Compose settle between checks. A timeout fails
     * through the final assertTrue.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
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
