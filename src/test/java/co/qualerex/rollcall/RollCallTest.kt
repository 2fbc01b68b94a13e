/*
 * Runs the roll call through MobileActivity, with Compose UI checks, against a Backend started
 * once per class whose tables the tests fill and read directly. Each test signs a new user in
 * through the app's auth service and seeds sites, a roll call listing that user, and passes. It
 * then opens the roll call from Home's card. The first test marks one pass and finishes, checking
 * which passes and sites the stored report holds. The second opens a visitor's details and sends
 * an email intent and a direct message. Users and rows stay for the whole class, so each test uses
 * its own emails and ids.
 */
package co.qualerex.rollcall

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.view.View
import android.widget.TextView
import co.qualerex.R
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The emergency roll call against the backend stand-in, opened from Home's card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // the list below Home's shell has room for every pass
class RollCallTest {
    /**
     * An empty rule: the activities are built by Robolectric, and the rule only finds and drives
     * their Compose nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** A warden marks who is on site and finishes the roll call: the backend gets who was and wasn't accounted for. */
    @Test
    fun wardenMarksAVisitorAndFinishesTheRollCall() {
        // The returned user's id goes into the roll call's userIds, which makes this user a warden
        // of it.
        val user = logIn("warden@example.com")
        backend.table("sites")["s1"] = mutableMapOf<String, Any>("name" to "HQ")
        backend.table("sites")["s2"] = mutableMapOf<String, Any>("name" to "Depot")
        backend.table("sites")["s3"] = mutableMapOf<String, Any>("name" to "Elsewhere")
        // The roll call covers s1 and s2 only, so anything at s3 is outside it.
        backend.table("rollCalls")["rc1"] = mutableMapOf<String, Any>("siteIds" to listOf("s1", "s2"), "userIds" to listOf(user.id))
        // Only r1 and r2 count, because r3 is pending and r4 is at s3, which gives the 0 of 2 on
        // the card.
        pass("r1", "s1", "active", "Ana", "Ruiz")
        pass("r2", "s2", "active", "Bo", "Chen")
        pass("r3", "s1", "pending", "Cy", "Dee")
        pass("r4", "s3", "active", "Di", "Eve")

        Robolectric.buildActivity(MobileActivity::class.java).setup()
        // The card text shows accounted over total; it is awaited because the data arrives after
        // setup.
        await { compose.onAllNodesWithText("Emergency roll call: 0 of 2 accounted for").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Emergency roll call: 0 of 2 accounted for").performClick()
        await { compose.onAllNodesWithText("Bo Chen").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ana Ruiz").assertExists()
        // A node count of zero shows that the pending pass r3, and on the next line the off-site
        // pass r4, are not listed at all.
        assertEquals(0, compose.onAllNodesWithText("Cy Dee").fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodesWithText("Di Eve").fetchSemanticsNodes().size)

        // The mark shows on Home's card: one roll call for both.
        compose.onAllNodesWithTag("checkBoxContainer")[0].performClick()
        // Clicks the first clickable node beside the Roll call title, the up button per the
        // trailing comment, to return to Home.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Roll call")))[0].performClick() // up
        // With the first box marked, the card now counts 1 of 2.
        await { compose.onAllNodesWithText("Emergency roll call: 1 of 2 accounted for").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Emergency roll call: 1 of 2 accounted for").performClick()
        await { compose.onAllNodesWithTag("finishButton").fetchSemanticsNodes().isNotEmpty() }
        // The finish button opens a confirmation, and the Finish text on the next line confirms
        // it.
        compose.onNodeWithTag("finishButton").performClick()
        compose.onNodeWithText("Finish").performClick()
        // The report reaches the backend asynchronously, so the table is polled before it is read.
        await { backend.table("rollCallReports").isNotEmpty() }
        val report = backend.table("rollCallReports").values.single()
        // The marked pass r1 is accounted and r2 is not; the sites keep the roll call's order and
        // carry their names.
        assertEquals(listOf("r1"), (report["accounted"] as List<*>).map { (it as Map<*, *>)["passId"] })
        assertEquals(listOf("r2"), (report["notAccounted"] as List<*>).map { (it as Map<*, *>)["passId"] })
        assertEquals(listOf("HQ", "Depot"), (report["sites"] as List<*>).map { (it as Map<*, *>)["siteName"] })
    }

    /** A warden who is not the visitor's host opens a visitor of the roll call, emails them and messages them. */
    @Test
    fun wardenOpensAVisitorAndContactsThem() {
        // A different email from the first test, because users stay in the backend for the whole
        // class.
        val user = logIn("warden2@example.com")
        backend.table("sites")["s9"] = mutableMapOf<String, Any>("name" to "Yard")
        backend.table("rollCalls")["rc2"] = mutableMapOf<String, Any>("siteIds" to listOf("s9"), "userIds" to listOf(user.id))
        pass("r9", "s9", "active", "Fay", "Gold")
        // Adds the visitor's and host's emails to the row pass() just wrote; !! fails if that row
        // is missing.
        backend.table("passes")["r9"]!!.putAll(mapOf("email" to "fay@example.com", "hostEmail" to "host@example.com"))

        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        await { compose.onAllNodesWithText("Emergency roll call: 0 of 1 accounted for").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Emergency roll call: 0 of 1 accounted for").performClick()
        await { compose.onAllNodesWithText("Fay Gold").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Fay Gold").performClick()
        // The details screen is a View layout, so it is read by id rather than through Compose.
        await { activity.findViewById<TextView>(R.id.approval_details_name)?.text?.toString() == "Fay Gold" }
        // The info line joins the site, which pass() names after its id, with the visitor type's
        // name.
        assertEquals("s9 · Visitor", activity.findViewById<TextView>(R.id.approval_details_info).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.approval_details_check_out).visibility)

        activity.findViewById<View>(R.id.approval_details_contact).performClick()
        await { compose.onAllNodesWithText("Send email").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Send email").performClick()
        // Choosing email starts an activity rather than sending anything; its intent is read from
        // the application's shadow.
        val mail = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals("mailto:fay@example.com", mail.dataString)

        // The contact button is looked up again after the email step before it is clicked a second
        // time.
        await { activity.findViewById<View>(R.id.approval_details_contact) != null }
        activity.findViewById<View>(R.id.approval_details_contact).performClick()
        await { compose.onAllNodesWithText("Direct message").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Direct message").performClick()
        compose.onNodeWithTag("message").performTextInput("Where are you?")
        compose.onNodeWithText("Send").performClick()
        await { backend.table("directMessages").isNotEmpty() }
        // The stored direct message is tied to the pass id r9.
        assertEquals("r9", backend.table("directMessages").values.single()["passId"])
    }

    /**
     * Adds the user to the backend, signs in through the app's own auth service, and blocks until
     * the state is LoggedIn, failing after 5 s.
     */
    private fun logIn(email: String): AuthEndpoints.User {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Wu", "Li", "Acme")
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user
    }

    /**
     * Writes a pass row with a fixed visitor type, fixed start and expiry, and site details named
     * after the site id with a 50 m radius; the status decides whether the roll call lists it.
     */
    private fun pass(id: String, site: String, status: String, first: String, last: String) {
        backend.table("passes")[id] = mutableMapOf<String, Any>("id" to id, "site" to site, "status" to status,
            "firstName" to first, "lastName" to last, "visitorType" to "v1", "startDate" to "2026-12-01T09:00:00Z",
            "expiresDate" to "2026-12-01T18:00:00Z",
            "siteDetails" to mapOf("name" to site, "latitude" to 0.0, "longitude" to 0.0, "geoRadiusMeters" to 50.0),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "sky"))
    }

    /**
     * Polls for up to 10 s, letting Compose settle between checks, then asserts so a timeout fails
     * the test.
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
        /**
         * Set once per class, and every test reads and writes its tables.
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
