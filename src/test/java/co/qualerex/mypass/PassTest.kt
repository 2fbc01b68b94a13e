/*
 * Exercises the pass feature against a backend started once for the class, whose tables the tests
 * fill with raw maps. The tests then read results through the app's Hilt singleton component or by
 * driving MobileActivity. logIn registers a user and blocks until the auth service reports
 * LoggedIn. pass writes a row with fixed site and visitor type details, starting eight hours
 * before its expiry unless an extra overrides that. Each test uses its own email, so the rows it
 * adds belong to a fresh user id although tables persist across tests.
 */
package co.qualerex.mypass

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import co.qualerex.R
import co.qualerex.mobile.MobileActivity
import co.qualerex.mobile.main.MainFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Rule
import org.robolectric.Robolectric
import app.injection.SingletonComponent
import app.pass.PassState
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mypass.contacts.ContactsState
import co.qualerex.mypass.contacts.PassContactsViewModel
import co.qualerex.mypass.documents.PassDocumentsState
import co.qualerex.mypass.documents.PassDocumentsViewModel
import com.squareup.moshi.JsonDataException
import dagger.hilt.EntryPoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime

/** The pass the user holds, its contacts and documents, through the app's component and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PassTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Looked up on every access from the current application context, so it is the component of
     * the running test's application.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    /**
     * Sign-in is followed by waiting up to five seconds on observeState, so later calls see a
     * logged-in user; the backend's user id is returned for linking passes.
     */
    private fun logIn(email: String): String {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        return user.id
    }

    /**
     * Extras are spread after the defaults in the map, so a pair such as startDate replaces the
     * default value.
     */
    private fun pass(id: String, userId: String, status: String, expires: OffsetDateTime, vararg extra: Pair<String, Any>) {
        // Stored as a mutable map so a test can later remove a field from the row.
        backend.table("passes")[id] = mutableMapOf(
            "id" to id, "site" to "s1", "userId" to userId, "status" to status, "firstName" to "Sam", "lastName" to "Lee",
            "siteDetails" to mapOf("name" to "Depot", "latitude" to 51.5, "longitude" to -0.12, "geoRadiusMeters" to 150),
            "visitorTypeDetails" to mapOf("name" to "Contractor", "color" to "sky"), "visitorType" to "contractor",
            "startDate" to expires.minusHours(8).toString(), "expiresDate" to expires.toString(), *extra,
        )
    }

    @Test
    fun theCurrentPassWithItsContactsAndDocumentsReachesThePassScreens() {
        val userId = logIn("visitor@example.com")
        // The old pass expires two days ago with status expired, while p7 expires in a day.
        val tomorrow = OffsetDateTime.now().plusDays(1)
        pass("old", userId, "expired", tomorrow.minusDays(3))
        // The unknown somethingNew event sits beside accessCredential; parsing must still succeed
        // and take the credential from the known entry.
        pass("p7", userId, "active", tomorrow,
            "barcode" to mapOf("data" to "QR-p7", "shortCode" to "P7"),
            "hostDetails" to mapOf("firstName" to "Ida", "lastName" to "Moss", "hostGroupName" to "Reception"),
            "eventData" to listOf(
                mapOf("event" to "accessCredential", "data" to mapOf("vendor" to "acme", "credentialType" to "mobile", "credentialProviderId" to "cp1")),
                mapOf("event" to "somethingNew"),
            ))
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "passInfo" to mapOf(
            "contacts" to listOf(mapOf("name" to "Front desk", "details" to "0123")),
            "documents" to listOf(mapOf("name" to "Site rules", "file" to mapOf("url" to "https://docs.example.com/rules.pdf"))),
        ))

        // The current pass is p7, the active unexpired one.
        val pass = runBlocking { withTimeout(5_000) { component.passService().currentPass().first() } }!!
        assertEquals("p7", pass.id)
        // geoRadiusMeters 150 becomes a circle radius of 150.0 around the site's coordinates.
        assertEquals(PassState.Pass.Site("s1", "Depot", null, geo.Circle(geo.LatLng2(51.5, -0.12), 150.0), null), pass.site)
        assertEquals(VisitorTypeColor.Sky, pass.visitorType.color)
        // Active carries the start instant, eight hours before expiry.
        assertEquals(PassState.Pass.PassStatus.Active(tomorrow.minusHours(8).toInstant()), pass.status)
        assertEquals(PassState.Pass.Barcode("P7", "QR-p7"), pass.barcode)
        assertEquals("Reception", pass.host?.groupName)
        assertEquals(PassState.Pass.Credential("cp1", "acme", "mobile"), pass.credential)
        // The row has no web link field, so webLink is null.
        assertNull(pass.webLink)

        // Both view models read the site's passInfo through the pass service and start with null
        // lists, so each wait skips the empty initial state.
        val contacts = PassContactsViewModel(component.passService(), Dispatchers.Default)
        val documents = PassDocumentsViewModel(component.passService())
        runBlocking {
            withTimeout(5_000) {
                assertEquals(listOf(ContactsState.ContactItem("Front desk", "0123")), contacts.stateFlow.first { it.contacts != null }.contacts)
                assertEquals(listOf(PassDocumentsState.Document("Site rules", "https://docs.example.com/rules.pdf".toHttpUrl())),
                    documents.stateFlow.first { it.documents != null }.documents)
            }
        }
        // The history lists every pass of the user, newest first.
        assertEquals(listOf("p7", "old"), runBlocking { component.passService().checkIns().first() }.map { it.id })
    }

    @Test
    fun thePassScreenShowsThePassAndLeadsToTheSitesContacts() {
        val userId = logIn("screen@example.com")
        pass("p9", userId, "active", OffsetDateTime.now().plusDays(1),
            "barcode" to mapOf("data" to "QR-p9", "shortCode" to "P9"),
            "hostDetails" to mapOf("firstName" to "Ida", "lastName" to "Moss", "hostGroupName" to "Reception"))
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "latitude" to 51.5, "longitude" to -0.12, "passInfo" to mapOf(
            "infoSectionList" to listOf(mapOf("type" to "text", "title" to "Safety", "text" to "Wear boots")),
            "contacts" to listOf(mapOf("name" to "Front desk", "details" to "0123"))))

        val host = openInShell()
        // The Home tab's pass row opens the pass.
        await { runCatching { compose.onNodeWithText("Checked in at Depot", substring = true).assertExists() }.isSuccess }
        compose.onNodeWithText("Checked in at Depot", substring = true).performClick()

        await { runCatching { compose.onNodeWithText("Code P9").assertExists() }.isSuccess }
        compose.onNodeWithText("Here to see Ida Moss (Reception)").assertExists()
        compose.onNodeWithText("Wear boots").assertExists()
        compose.onNodeWithText("Contacts").performScrollTo().performClick()
        await { runCatching { compose.onNodeWithText("Front desk").assertExists() }.isSuccess }
        assertEquals(R.id.passContacts, host.navController.currentDestination?.id)

        // System back goes back inside the tab; at the tab's first screen it leaves the app.
        val activity = host.requireActivity()
        // Each back press is followed by waitForIdle so the destination check sees the finished
        // navigation.
        val back = { activity.onBackPressedDispatcher.onBackPressed(); compose.waitForIdle() }
        // Back runs from contacts to myPass to home_main, and a third press finishes the activity.
        back()
        assertEquals(R.id.myPass, host.navController.currentDestination?.id)
        back()
        assertEquals(R.id.home_main, host.navController.currentDestination?.id)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCheckInHistoryListsEveryPassNewestFirstWithItsTimeOnSite() {
        val userId = logIn("history@example.com")
        val start = OffsetDateTime.now().minusDays(2)
        // Checked out after 45 minutes of a pass that ran until the end of the day.
        pass("h1", userId, "expired", start.plusHours(9), "startDate" to start.toString(), "endDate" to start.plusMinutes(45).toString())
        // h2 starts a day later with no end date and expires 8 h 30 min after its start, so its
        // row shows that span and lists first.
        pass("h2", userId, "expired", start.plusDays(1).plusHours(8).plusMinutes(30), "startDate" to start.plusDays(1).toString())
        openInShell()
        await { runCatching { compose.onNodeWithText("Check-in history").assertExists() }.isSuccess } // on the Home tab
        compose.onNodeWithText("Check-in history").performScrollTo().performClick()

        // Joins each matching node's text and keeps what follows the last " · ", which holds the
        // time on site.
        val rows = { compose.onAllNodesWithText("Contractor", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString().substringAfterLast(" · ") } }
        await { rows().size == 2 }
        assertEquals(listOf("8 h 30 min", "45 min"), rows())
    }

    /** The shell as the user starts it: its Home tab, in whose graph the pass screens are. */
    private fun openInShell(): NavHostFragment {
        // setup drives the activity to the resumed state.
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        var host: NavHostFragment? = null
        // Waits for MainFragment's single NavHostFragment to reach the Home destination.
        await {
            host = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().singleOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<NavHostFragment>()?.singleOrNull()
            host?.navController?.currentDestination?.id == R.id.home_main
        }
        return host!!
    }

    /**
     * Polls up to ten seconds, letting Compose settle and sleeping 20 ms between tries; the final
     * assertTrue fails the test on timeout.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun noPassOrAnEndedOneIsNoCurrentPassAndAPassMissingARequiredFieldFails() {
        val userId = logIn("guest@example.com")
        val service = component.passService()
        // A user with no passes has neither a current pass nor a result.
        assertNull(runBlocking { service.currentPass().first() })
        assertNull(runBlocking { service.results().first() })

        // A rejected pass and an active pass that expired a minute ago, after a refresh, still
        // leave no current pass.
        pass("r1", userId, "rejected", OffsetDateTime.now().plusDays(1))
        pass("e1", userId, "active", OffsetDateTime.now().minusMinutes(1))
        runBlocking { service.refresh() }
        assertNull(runBlocking { service.currentPass().first() })

        // Removing visitorTypeDetails from a stored row makes listing check-ins fail with Moshi's
        // JsonDataException.
        backend.table("passes").getValue("r1").remove("visitorTypeDetails")
        val failure = runCatching { runBlocking { service.checkIns().first() } }.exceptionOrNull()
        assertTrue(failure.toString(), failure is JsonDataException)
    }

    companion object {
        /**
         * Shared by every test in the class, between the class-level start and stop hooks.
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
