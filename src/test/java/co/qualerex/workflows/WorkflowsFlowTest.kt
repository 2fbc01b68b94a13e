/*
 * Drives check-in at a site where the signed-in user has an uncompleted workflow. It checks that
 * the workflow page opens in a WebView and that check-in passes only once the backend marks the
 * workflow completed. The test signs in through the injected auth service and seeds site and
 * workflow rows. It then adds CheckInFragment over MobileActivity and counts "checkedIn" fragment
 * results as passes. Instead of running a page script, it calls the bridge object registered on
 * the WebView directly.
 */
package co.qualerex.workflows

import android.os.Bundle
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import co.qualerex.mobilecheckin.CheckInFragment
import co.qualerex.mobilecheckin.SelfCheckInService.Request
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

/** A site's induction workflows during check-in, through the app's component, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorkflowsFlowTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun checkInWaitsForTheWorkflowsAndGoesOnOnceTheyAreCompleted() {
        // The returned id becomes the workflow's userId, so the workflow belongs to the signed-in
        // user.
        val userId = logIn("hana@example.com")
        // With the visitor type's email, mobile and photo flags all false, the seeded data asks
        // only for the workflow.
        backend.table("sites")["w1"] = mutableMapOf(
            "name" to "Mine", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(mapOf(
                "id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false,
            )),
        )
        // No "completed" key yet, so the workflow counts as still open until the test sets it.
        backend.table("workflows")["wf1"] = mutableMapOf("siteId" to "w1", "userId" to userId, "name" to "Safety induction")
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val passes = mutableListOf<Bundle>()
        // The listener is bound to the activity's lifecycle, and each delivered bundle is
        // appended, so an empty list means no pass.
        activity.supportFragmentManager.setFragmentResultListener("checkedIn", activity) { _, b -> passes += b }
        // The Nearby request names site w1 with its three other values null. The fragment is added
        // over the content view and onto the back stack.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(Request.Nearby("w1", null, null, null)))
            .addToBackStack(null).commit()

        compose.waitUntil(10_000) { compose.onAllNodesWithText("Complete now").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Complete now").performClick()
        compose.waitForIdle()
        // single() also asserts there is exactly one workflow fragment at this point.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CheckInWorkflowsFragment>().single()
        val webView = shadowOf(page.requireView() as WebView)
        // The expected URL is the backend base followed by "workflows/wf1", so the page is opened
        // by workflow id.
        assertEquals(backend.url() + "workflows/wf1", webView.lastLoadedUrl)

        // The page finishing while the workflow is still open: check-in is turned down again.
        (webView.getJavascriptInterface(WebViewWorkflowBridge.NAME) as WebViewWorkflowBridge).finish(true)
        // The prompt coming back shows check-in was refused again, and no pass has been delivered.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Complete now").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(passes.isEmpty())

        backend.table("workflows")["wf1"]!!["completed"] = true // what the workflow's page posts
        compose.onNodeWithText("Complete now").performClick()
        compose.waitForIdle()
        // single() again requires exactly one workflow fragment, so the first page must have gone
        // before this new one opened.
        val again = activity.supportFragmentManager.fragments.filterIsInstance<CheckInWorkflowsFragment>().single()
        (shadowOf(again.requireView() as WebView).getJavascriptInterface(WebViewWorkflowBridge.NAME) as WebViewWorkflowBridge).finish(true)
        compose.waitUntil(10_000) { passes.isNotEmpty() }
        // Exactly one pass row exists, and it records the site w1.
        assertEquals("w1", backend.table("passes").values.single()["site"])
    }

    private fun logIn(email: String): String {
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Hana", "Ito", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user.id
    }

    companion object {
        /**
         * One Backend is shared by the class, started before the tests and stopped after all of
         * them.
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
