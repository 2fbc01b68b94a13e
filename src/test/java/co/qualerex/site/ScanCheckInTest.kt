/*
 * Checks check-in by NFC tag and by QR code. Tags reach NfcScannerActivity as NDEF intents, scans
 * are pushed into the barcode repository, and check-ins begin through the check-in navigator or
 * the pass controller taken from the Hilt component. Every test signs a user in and seeds a site
 * row, then reads results from the backend's passes table and from the pass controller's state.
 * Activities built here are collected in screens, and closeScreens removes their fragments and
 * destroys them after each test. The Backend runs once for the class, so each test uses its own
 * email and site id.
 */
package co.qualerex.site

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.pass.CheckOutSuccess
import co.qualerex.pass.PassActive
import co.qualerex.pass.RequestingCheckIn
import co.qualerex.site.checkout.CheckOutTrigger
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.qualerex.domain.CheckInRequest
import co.qualerex.mobile.MobileActivity
import co.qualerex.site.checkin.CheckInTrigger
import org.junit.After
import org.junit.AfterClass
import org.junit.Rule
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Check-in by a site's NFC tag or QR code, through the pass controller, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScanCheckInTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** A site's NFC tag read: the tag's intent opens the NFC screen. */
    private fun tag(siteId: String) {
        // The same URI serves as the intent's data and as the tag's single NDEF record.
        val uri = Uri.parse("sine://check-in/$siteId")
        val intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, uri)
            .setClass(ApplicationProvider.getApplicationContext(), NfcScannerActivity::class.java)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createUri(uri))))
        // Kept in screens so closeScreens can tear it down after the test.
        screens += Robolectric.buildActivity(NfcScannerActivity::class.java, intent).setup()
    }

    @Test
    fun aSiteTagChecksInAndThePassIsKeptUntilCheckOut() {
        logIn("nia@example.com")
        site("n1")
        tag("n1")
        // The check-in writes a pass for n1 in the backend, and the test waits for that row before
        // reading it.
        await { backend.table("passes").values.any { it["site"] == "n1" } }
        val pass = backend.table("passes").values.single { it["site"] == "n1" }
        // signinMethod records how the check-in came in: NFC for a tag, and QR for a scan in the
        // later tests.
        assertEquals("NFC", pass["signinMethod"])

        // The refresh signal reads the pass into the pass controller.
        component().refreshService().refresh()
        val passController = component().passController()
        // The first argument prints the controller's state as the failure message if it never
        // becomes PassActive.
        await({ "${passController.state}" }) { passController.state is PassActive }
        assertEquals(pass["id"], passController.currentPass?.id)
        // The pass is kept in the preferences: a later start reads it back.
        val stored = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences("passController", 0).getString("currentPass", null)
        // The stored string must contain the pass id; a missing entry fails at !!.
        assertTrue(stored!!.contains(pass["id"] as String))

        // pass is the backend row map itself, so its status is read live after this check-out.
        passController.requestCheckOut(CheckOutTrigger.MANUAL)
        await { passController.state is CheckOutSuccess }
        assertEquals("expired", pass["status"])
        assertFalse(passController.hasActivePass())
    }

    @Test
    fun aSiteThatWantsItsCodeScannedOpensTheScannerWhichChecksIn() {
        logIn("quin@example.com")
        // These keys are merged over site()'s defaults: the site demands a scan and supplies the
        // text the scanner shows.
        site("q1", mapOf("scanSigninRequired" to true, "scanSigninRequiredInfoText" to "Scan the code at the gate"))
        val screen = Robolectric.buildActivity(MobileActivity::class.java).setup().also { screens += it }.get()
        // As the nearby-sites screen starts it: the site refuses a check-in without a scan.
        component().checkInNavigator().checkIn(screen, CheckInRequest.Request("q1", "", null, CheckInTrigger.NEARBY_SCREEN))
        // A lambda, so each call looks the fragment up afresh; it returns null once the scanner is
        // gone.
        val scanner = { screen.supportFragmentManager.fragments.filterIsInstance<BarcodeScannerFragment>().firstOrNull() }
        await { scanner()?.isResumed == true }
        // The scanner's root view is a TextView showing the site's info text.
        assertEquals("Scan the code at the gate", (scanner()!!.view as android.widget.TextView).text)
        // No pass exists yet, because the site still needs a scan.
        assertTrue(backend.table("passes").values.none { it["site"] == "q1" })
        // It asks for the camera; refused, it says why.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Robolectric does not answer permission requests, so the denial is fed back by hand with
        // the recorded request code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        await { dialogMessage() == "The camera is needed to scan the site's QR code." }

        // A scan of q1's own link completes the check-in and closes the scanner.
        component().barcodeRepository().scanned("sine://check-in/q1")
        await { backend.table("passes").values.any { it["site"] == "q1" } && scanner() == null }
        assertEquals("QR", backend.table("passes").values.single { it["site"] == "q1" }["signinMethod"])
    }

    @Test
    fun aFailedScanShowsItsErrorAndTheNextTagChecksInByItself() {
        logIn("una@example.com")
        site("q3", mapOf("scanSigninRequired" to true))
        val screen = Robolectric.buildActivity(MobileActivity::class.java).setup().also { screens += it }.get()
        component().checkInNavigator().checkIn(screen, CheckInRequest.Request("q3", "", null, CheckInTrigger.NEARBY_SCREEN))
        await { screen.supportFragmentManager.fragments.any { it is BarcodeScannerFragment && it.isResumed } }
        // A scanned link to a site id that does not exist makes the check-in fail with the generic
        // error text.
        component().barcodeRepository().scanned("sine://check-in/nowhere")
        await { compose.onAllNodesWithText("Something went wrong. Please try again.").fetchSemanticsNodes().isNotEmpty() }

        // The tag checks in directly after the failed scan, and the pass records NFC rather than
        // QR.
        tag("q3")
        await { backend.table("passes").values.any { it["site"] == "q3" } }
        assertEquals("NFC", backend.table("passes").values.single { it["site"] == "q3" }["signinMethod"])
    }

    /**
     * Only a showing AppCompat AlertDialog counts; anything else yields null, and the caller's
     * await keeps polling.
     */
    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)
        ?.takeIf { it.isShowing }?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aCheckInWaitingForAScanGoesOnWithTheScannedSite() {
        logIn("ray@example.com")
        site("q2", mapOf("scanSigninRequired" to true))
        val passController = component().passController()
        // Started with no screen, the request waits in RequestingCheckIn because the site requires
        // a scan.
        passController.requestCheckInSite("q2", "Gate", CheckInTrigger.NEARBY_SCREEN)
        await({ "${passController.state}" }) { passController.state is RequestingCheckIn }
        assertTrue(passController.hasActiveRequest())

        // A tag for the same site completes the waiting request, so the pass becomes active and
        // the request is cleared.
        tag("q2")
        await({ "${passController.state}" }) { passController.state is PassActive }
        assertEquals("NFC", backend.table("passes").values.single { it["site"] == "q2" }["signinMethod"])
        assertFalse(passController.hasActiveRequest())
    }

    @Test
    fun aScanGoesOnWithTheCheckInThatAskedForItToTheVisitorTypeChooser() {
        logIn("sol@example.com")
        // Two visitor types replace site()'s single default, so the check-in must ask which one to
        // use.
        site("q4", mapOf("scanSigninRequired" to true, "visitorTypes" to listOf("Visitor", "Contractor").map {
            mapOf("id" to it, "name" to it, "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false)
        }))
        val screen = Robolectric.buildActivity(MobileActivity::class.java).setup().also { screens += it }.get()
        component().checkInNavigator().checkIn(screen, CheckInRequest.Request("q4", "", null, CheckInTrigger.NEARBY_SCREEN))
        await { screen.supportFragmentManager.fragments.any { it is BarcodeScannerFragment && it.isResumed } }
        component().barcodeRepository().scanned("sine://check-in/q4")
        await { compose.onAllNodesWithText("Contractor").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Contractor").performClick()
        await { backend.table("passes").values.any { it["site"] == "q4" } }
        val pass = backend.table("passes").values.single { it["site"] == "q4" }
        // Compares both fields as one pair, so a mismatch reports both values.
        assertEquals("QR" to "Contractor", pass["signinMethod"] to pass["visitorType"])
    }

    /**
     * Every activity a test builds goes here for closeScreens to tear down.
     */
    private val screens = mutableListOf<ActivityController<out androidx.fragment.app.FragmentActivity>>()

    @After
    fun closeScreens() = screens.forEach { controller ->
        val fragments = controller.get().supportFragmentManager
        // commitNow removes every fragment before the activity is paused, stopped and destroyed.
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        compose.waitForIdle()
        controller.pause().stop().destroy()
    }

    /**
     * Each site starts with one active Visitor type that requires no email, mobile or photo;
     * entries in extra win over these defaults under +.
     */
    private fun site(id: String, extra: Map<String, Any?> = emptyMap()) {
        backend.table("sites")[id] = (mutableMapOf<String, Any?>(
            "name" to "Depot", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(mapOf(
                "id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false,
            )),
        ) + extra).toMutableMap()
    }

    /**
     * Looked up from the application's Hilt graph on every call.
     */
    private fun component() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    /**
     * Unlike RollCallTest's sign-in, this one also waits for the user's profile, and it allows 20
     * s for each step.
     */
    private fun logIn(email: String) {
        val auth = component().authService()
        backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Nia", "Lee", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(20_000) { auth.observeState.first { it is AuthState.LoggedIn } }
            withTimeout(20_000) { auth.observeUser.first { it != null } } // the profile is loaded after sign-in
        }
    }

    /**
     * Without a description, a failed wait reports an empty message.
     */
    private fun await(done: () -> Boolean) = await({ "" }, done)

    /**
     * Polls for up to 20 s; what() is evaluated only for the final assertion's message.
     */
    private fun await(what: () -> String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle() // runs the main looper and the composition's frames
            Thread.sleep(20)
        }
        assertTrue(what(), done())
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
