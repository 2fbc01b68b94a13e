/*
 * Drives the approvals tab of the real MobileActivity under Robolectric, against a backend started
 * once per class whose tables the tests fill directly. Each test seeds rows with pass(), signs a
 * host in through the app's own auth service with logIn(), and opens the tab with openApprovals().
 * It then clicks views found by id and reads the results back from both the screen and the backend
 * tables. Clicks start asynchronous work, so each action is followed by settle(), which only pumps
 * the main looper until a condition holds, and the assertions come after it.
 */
package co.qualerex.hostapprovals

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.AfterClass
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The approvals tab as a host reaches it from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApprovalsTest {
    /**
     * An empty rule launches nothing; openApprovals builds the activity, and the rule only lets
     * the test find and press the Compose dialogs the tab shows.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun hostApprovesAPendingPassAndItMovesToTheHistory() {
        // p1 and p2 belong to this host; p3 belongs to another host and must stay out of both
        // lists and unchanged. w1 is a row in the separate permits table, and its workflow fields
        // are used later by the permit view.
        val host = logIn("host@example.com")
        pass("p1", host, "pending", "Ana", "Ruiz")
        pass("p2", host, "rejected", "Bo", "Chen")
        pass("p3", "other@example.com", "pending", "Cy", "Dee")
        backend.table("permits")["w1"] = mutableMapOf<String, Any>("hostEmail" to host, "state" to "pending",
            "firstName" to "Di", "lastName" to "Eve", "workflowId" to "wf1", "workflowName" to "Hot work",
            "startDate" to "2026-12-01T09:00:00Z")

        val view = openApprovals()
        // The bottom navigation lies outside the returned tab container, so it is reached through
        // rootView; the !! fails at once if the approvals item has no badge. The badge is asserted
        // to show 1 while two rows are pending.
        val badge = (view.rootView.findViewById<BottomNavigationView>(R.id.main_tabs)).getBadge(R.id.main_tab_approvals)!!
        assertEquals(1, badge.number)
        assertEquals(listOf("Ana Ruiz", "Di Eve"), names(view, R.id.approvals_pending))
        assertEquals(listOf("Bo Chen"), names(view, R.id.approvals_history))

        // settle waits for the history list to grow from one row to two; the backend status is
        // checked only afterwards, because settle never fails on its own.
        row(view, R.id.approvals_pending, 0).findViewById<View>(R.id.approval_approve).performClick()
        settle { names(view, R.id.approvals_history).size == 2 }
        assertEquals("active", backend.table("passes")["p1"]!!["status"])
        assertEquals(listOf("Di Eve"), names(view, R.id.approvals_pending))
        assertEquals("pending", backend.table("passes")["p3"]!!["status"])
        // The badge gets its own wait, since it may hide only after the lists have updated.
        settle { !badge.isVisible }
        assertEquals(false, badge.isVisible)

        // A pass decided elsewhere meanwhile: the refusal is shown, the pass stays as the backend has it.
        backend.table("permits")["w1"]!!["state"] = "rejected"
        // The permit was changed in the backend after the screen loaded it as pending, so
        // declining it meets a row that has already been decided.
        row(view, R.id.approvals_pending, 0).findViewById<View>(R.id.approval_decline).performClick()
        settle { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("This pass has already been decided.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("rejected", backend.table("permits")["w1"]!!["state"])

        // The permit's response opens in the permit view, from the backend's response page.
        row(view, R.id.approvals_pending, 0).performClick()
        // Tapping the permit row opens a WebView nested somewhere inside the container, which is
        // why the search below is recursive.
        settle { (view as ViewGroup).findWebView() != null }
        val page = shadowOf((view as ViewGroup).findWebView()!!).lastLoadedUrl
        // Only the path suffix is compared, built from the permit's workflowId and its own id, so
        // the backend's base URL does not matter.
        assertEquals(true, page.endsWith("/workflows/wf1/responses/w1"))
    }

    @Test
    fun hostOpensAPassApprovesItAndChecksTheVisitorOut() {
        val host = logIn("host2@example.com")
        pass("q1", host, "pending", "Fay", "Gold")
        // Only a mobile number is added and no email, which is why the contact dialog offers a
        // call but no email.
        backend.table("passes")["q1"]!!["mobile"] = "+15550100"

        val tab = openApprovals()
        row(tab, R.id.approvals_pending, 0).performClick()
        settle { tab.findViewById<TextView>(R.id.approval_details_name)?.text?.toString() == "Fay Gold" }
        assertEquals("Fay Gold", tab.findViewById<TextView>(R.id.approval_details_name).text.toString())
        assertEquals(View.GONE, tab.findViewById<View>(R.id.approval_details_check_out).visibility)

        // Contact the visitor: a call opens the dialer on their number, then the dialog closes.
        tab.findViewById<View>(R.id.approval_details_contact).performClick()
        // The contact dialog counts as open once a Cancel button is among the tab's touchable
        // views; its options are then pressed through the compose rule.
        settle { button(tab, "Cancel") != null }
        compose.onNodeWithText("Send email").assertDoesNotExist()
        compose.onNodeWithText("Call or WhatsApp").performClick()
        // Robolectric records started activities instead of launching them, so the dial intent is
        // read back from the application's shadow.
        val dial = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+15550100", dial.dataString)
        // The approve button can be found again once the contact dialog has closed.
        settle { tab.findViewById<View>(R.id.approval_details_approve) != null }

        tab.findViewById<View>(R.id.approval_details_approve).performClick()
        // Approving sets the status to active and swaps the buttons, hiding approve and showing
        // check-out.
        settle { tab.findViewById<View>(R.id.approval_details_check_out).visibility == View.VISIBLE }
        assertEquals("active", backend.table("passes")["q1"]!!["status"])
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.approval_details_check_out).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.approval_details_approve).visibility)

        tab.findViewById<View>(R.id.approval_details_check_out).performClick()
        settle { tab.findViewById<View>(R.id.approval_details_check_out).visibility == View.GONE }
        assertEquals("expired", backend.table("passes")["q1"]!!["status"])

        // Message the visitor: the message dialog takes the contact dialog's place and sends to the pass.
        tab.findViewById<View>(R.id.approval_details_contact).performClick()
        settle { button(tab, "Cancel") != null }
        compose.onNodeWithText("Direct message").performClick()
        compose.onNodeWithTag("message").performTextInput("Your host is on the way")
        compose.onNodeWithText("Send").performClick()
        // single() requires exactly one message in the whole class-wide backend; pairing passId
        // with message checks both values in one assertion.
        settle { backend.table("directMessages").isNotEmpty() }
        val sent = backend.table("directMessages").values.single()
        assertEquals("q1" to "Your host is on the way", sent["passId"] to sent["message"])
    }

    /**
     * Writes the row under its id, so a repeated id replaces the earlier row; it includes the site
     * and visitor type details that the rows display.
     */
    private fun pass(id: String, host: String, status: String, first: String, last: String) {
        backend.table("passes")[id] = mutableMapOf<String, Any>("id" to id, "hostEmail" to host, "status" to status,
            "firstName" to first, "lastName" to last, "startDate" to "2026-12-01T09:00:00Z",
            "siteDetails" to mapOf("name" to "HQ", "latitude" to 0.0, "longitude" to 0.0, "geoRadiusMeters" to 50.0),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "sky"))
    }

    /**
     * Searches depth-first and returns the first WebView found, either a direct child or one
     * inside a nested group, or null when there is none.
     */
    private fun ViewGroup.findWebView(): WebView? = (0 until childCount).asSequence().map { getChildAt(it) }
        .firstNotNullOfOrNull { it as? WebView ?: (it as? ViewGroup)?.findWebView() }

    /**
     * Only Button instances whose text matches exactly are considered; views that are not
     * touchable are never seen.
     */
    private fun button(view: View, text: String): View? =
        view.touchables.firstOrNull { it is android.widget.Button && it.text.toString() == text }

    private fun names(view: View, list: Int): List<String> {
        val rows = view.findViewById<LinearLayout>(list)
        return (0 until rows.childCount).map { row(view, list, it).findViewById<TextView>(R.id.approval_name).text.toString() }
    }

    /**
     * getChildAt gives null past the last child, and the non-null return type then makes the call
     * fail at once.
     */
    private fun row(view: View, list: Int, index: Int): View = view.findViewById<LinearLayout>(list).getChildAt(index)

    /**
     * Waits first for the activity's loading view and then for the tab's loading view to be gone;
     * the ?. keeps it waiting while a view is not yet inflated. It returns the container that
     * holds the tab.
     */
    private fun openApprovals(): View {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        settle { activity.findViewById<View>(R.id.main_loading)?.visibility == View.GONE }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.main_tab_approvals
        settle { activity.findViewById<View>(R.id.approvals_loading)?.visibility == View.GONE }
        return activity.findViewById(R.id.main_tab_container)
    }

    /**
     * Pumps the main looper every 20 ms until done holds or 10 seconds pass, then once more so
     * that work posted by the last step also runs. A timeout is left to the assertion that
     * follows.
     */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun logIn(email: String): String {
        // The user is also listed in the hosts table by email, then signed in through the
        // Hilt-provided auth service, so the activity built later starts signed in.
        backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        backend.table("hosts")[email] = mutableMapOf<String, Any>("email" to email)
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return email
    }

    companion object {
        /**
         * Shared by every test in the class, so rows written by one test remain visible to the
         * next; each test therefore uses its own host email and ids.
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
