/*
 * Tests the geofence troubleshooting screen. openTroubleshooting switches Wi-Fi off and creates a
 * user, site y1 (plus any extra fields a test passes), three more sites and an expired pass at y1.
 * It then signs in, builds MobileActivity and taps through the home tab to the screen. Tests read
 * the checklist rows by test tag, or submit a report that the backend stores in its "logs" table.
 * The controller is kept so that a test can pause and resume the activity and closeScreens can
 * tear it down.
 */
package co.qualerex.geofencetroubleshooting

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.wifi.WifiManager
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.R
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Geofence troubleshooting of a visited site, reached from that site's settings, and its diagnostic logs. */
@RunWith(RobolectricTestRunner::class)
class GeofenceTroubleshootingTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * This is set only by openTroubleshooting; closeScreens checks whether it was initialized.
     */
    private lateinit var controller: ActivityController<MobileActivity>

    @Test
    fun theChecklistReadsThePhoneAndTheSiteAndRereadsOnReturn() {
        openTroubleshooting()
        // The site wants a QR scan, so auto check-in can't run there.
        rule.onNodeWithTag("autoCheckInUnavailable", useUnmergedTree = false)
            .assertTextContains("The site asks for a QR scan to check in", substring = true)
        // Wi-Fi was switched off in setup, and fine location has not yet been granted.
        rule.onNodeWithTag("wiFi").assertTextContains("Off", substring = true)
        rule.onNodeWithTag("preciseLocation").assertTextContains("Off", substring = true)

        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission changes while the screen is paused, and the next step waits for the
        // screen to show the new state after it resumes.
        controller.pause().resume() // back from the system settings
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasTestTag("preciseLocation") and hasText("On", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun submitSendsTheReportOfTheIssueWithThePhonesSettings() {
        openTroubleshooting()
        rule.onNodeWithText("Submit").performClick()
        // Submit first asks what the issue concerns; "Check-out" is one of the choices.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Check-out")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Check-out").performClick()
        rule.onNodeWithText("Select a date").performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.onNodeWithText("Send").performClick()

        // The report and its subject reach the log service with the app's recent lines.
        rule.waitUntil(10_000) { backend.table("logs").isNotEmpty() }
        val sent = backend.table("logs").values.single()
        assertEquals("Feedback for Yard", sent["subject"])
        assertTrue((sent["lines"] as List<*>).isNotEmpty())
        val report = sent["report"].toString()
        // The report names site y1. It also reflects the Wi-Fi state set in setup and the default
        // scanSigninRequired of true.
        assertTrue(report, report.contains("Geofence Support Requested for: 'Yard' - Site ID: y1"))
        assertTrue(report, report.contains("Issue: Check-out"))
        assertTrue(report, report.contains("WiFi enabled: false"))
        assertTrue(report, report.contains("Check-in QR required: true"))
        // Sent: the form closes onto the checklist.
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("wiFi")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun withNoVisitorTypeChosenARequirementOfEveryTypeIsShown() {
        // These fields replace the default scan requirement. The QR check is off and a host is
        // required, so the host reason is the one shown.
        openTroubleshooting(mapOf("scanSigninRequired" to false, "hostRequired" to true,
            "autoCheckinAvailable" to mapOf("permitted" to listOf("visitor")),
            "visitorTypes" to listOf(mapOf("id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false))))
        rule.onNodeWithTag("autoCheckInUnavailable", useUnmergedTree = false)
            .assertTextContains("The site asks for a host at check-in", substring = true)
    }

    /** Home → my sites → site settings → the visited site → geofence troubleshooting. */
    private fun openTroubleshooting(siteFields: Map<String, Any> = mapOf("scanSigninRequired" to true)) {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        @Suppress("DEPRECATION")
        context.getSystemService(WifiManager::class.java).setWifiEnabled(false)
        val user = backend.get(AuthEndpoints::class.java).addUser("geo@example.com", "secret1", "Sam", "Lee", "Acme")
        // putAll lets siteFields add to or override the base row, for example replacing
        // scanSigninRequired.
        backend.table("sites")["y1"] = mutableMapOf<String, Any>("name" to "Yard", "address" to "Yard St",
            "latitude" to -36.0, "longitude" to 150.0, "geoRadiusMeters" to 100).apply { putAll(siteFields) }
        listOf("Plant", "Mill", "Dock").forEach {
            // The user is listed as a workplace user of each of these three sites.
            backend.table("sites")[it] = mutableMapOf<String, Any>("name" to it, "address" to "$it St", "latitude" to -36.1,
                "longitude" to 150.0, "geoRadiusMeters" to 100, "workplaceUserIds" to listOf(user.id))
        }
        // This expired pass links the user to site y1.
        backend.table("passes")["p1"] = mutableMapOf<String, Any>(
            "id" to "p1", "site" to "y1", "status" to "expired", "userId" to user.id, "firstName" to "Sam", "lastName" to "Lee",
            "siteDetails" to mapOf("name" to "Yard", "address" to "Yard St", "latitude" to -36.0, "longitude" to 150.0, "geoRadiusMeters" to 100),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "mint"), "visitorType" to "visitor",
            "startDate" to "2026-01-05T08:00:00Z", "expiresDate" to "2026-01-06T00:00:00Z",
        )
        val auth = EntryPoints.get(context, SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress("geo@example.com"), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        // The activity is built only after sign-in has reached LoggedIn.
        controller = Robolectric.buildActivity(MobileActivity::class.java).setup()
        val activity = controller.get()
        // The bottom tabs appear asynchronously, so the home tab is selected once they exist.
        rule.waitUntil(10_000) { activity.findViewById<BottomNavigationView>(R.id.main_tabs) != null }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs)!!.selectedItemId = R.id.main_tab_home
        tap("See all")
        tap("Site settings")
        tap("Yard")
        tap("Geofence troubleshooting")
        // The wiFi row marks the point where the checklist has loaded.
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("wiFi")).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun tap(text: String) {
        // The tap waits for the text and then clicks it. onNodeWithText requires exactly one
        // match.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text).performClick()
    }

    @After
    fun closeScreens() {
        // If a test never opened the screen, there is nothing to close.
        if (!::controller.isInitialized) return
        val fragments = controller.get().supportFragmentManager
        // commitNow removes every fragment synchronously while the activity is still resumed. The
        // activity is then idled and destroyed in lifecycle order.
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        rule.waitForIdle()
        controller.pause().stop().destroy()
    }

    companion object {
        /**
         * This is started once for the class and shared by all of its tests.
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
