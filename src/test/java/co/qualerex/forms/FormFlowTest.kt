/*
 * Runs check-in forms end to end. Each test seeds site rows into Backend tables, launches
 * MobileActivity and pushes CheckInFragment onto its back stack. It then drives the Compose
 * screens and checks what the backend stored in its "passes" and "formFiles" tables. logIn must
 * run before the activity is built, because it signs in through the app's own auth service. A
 * "checkedIn" fragment-result listener reports when a check-in has finished. One Backend serves
 * the whole class, so rows persist between tests; each test uses its own site id.
 */
package co.qualerex.forms

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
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
import co.qualerex.domain.CheckOutRequest
import co.qualerex.site.checkout.CheckOutTrigger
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

/** The site form during check-in, from the main shell through the app's component, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FormFlowTest {
    /**
     * The rule creates no activity; it only finds the Compose hierarchies inside the activity
     * Robolectric builds.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Map.plus lets the extra pairs override the defaults. For example, "required" to false makes
     * q4 optional, and q3's visitorTypes replaces the default list with contractor.
     */
    private fun field(id: String, type: String, label: String, vararg extra: Pair<String, Any>) = mapOf(
        "id" to id, "type" to type, "label" to label, "required" to true, "visitorTypes" to listOf("visitor"),
    ) + extra

    @Test
    fun aRequiredFormIsFilledAndItsAnswersGoWithTheCheckIn() {
        logIn("fay@example.com")
        // Site f1 offers only the "visitor" type, which means q3 (contractor only) must stay
        // hidden.
        backend.table("sites")["f1"] = mutableMapOf(
            "name" to "Plant", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(mapOf(
                "id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false,
            )),
            "form" to mapOf(
                "id" to "form1", "name" to "Safety", "active" to true, "hidden" to false, "prefillForm" to false,
                "fields" to listOf(
                    field("q1", "text", "Your company"),
                    field("q2", "bool", "Wearing boots?", "allowedValues" to listOf(true)),
                    field("q3", "text", "Contractors only", "visitorTypes" to listOf("contractor")),
                    field("q4", "fixed-image", "https://example.com/site-map.png", "required" to false),
                ),
            ),
        )
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val passes = mutableListOf<Bundle>()
        // The listener adds each bundle to passes, so a non-empty list means the check-in has
        // completed.
        activity.supportFragmentManager.setFragmentResultListener("checkedIn", activity) { _, b -> passes += b }
        // The check-in is added to the back stack so that a later popBackStackImmediate returns to
        // it.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(Request.Nearby("f1", null, null, null)))
            .addToBackStack(null).commit()

        // The form counts as rendered once q1's label appears.
        waitFor("Your company")
        compose.onNodeWithText("Contractors only").assertDoesNotExist() // another visitor type's field
        compose.onNodeWithText("Submit").performClick()
        waitFor("This field is required") // nothing is sent while a required field is empty
        compose.onNodeWithText("Please answer this question").assertExists()
        // No pass for f1 has been stored while validation fails.
        assertTrue(backend.table("passes").values.none { it["site"] == "f1" })

        // Answering "No" breaks q2's allowedValues of [true], which produces the message checked
        // below.
        compose.onNodeWithText("No").performScrollTo().performClick()
        compose.onNodeWithText("Submit").performClick()
        waitFor("Only \"Yes\" is accepted")

        compose.onNodeWithText("Yes").performScrollTo().performClick()
        enterText("Acme")
        // The image field is found by any semantics key named "ImageUrl". onNode requires exactly
        // one such node.
        compose.onNode(SemanticsMatcher("site map") { n -> n.config.any { it.key.name == "ImageUrl" } }).performScrollTo().performClick()
        compose.waitForIdle()
        // single() asserts that exactly one full-screen image is open. Its "url" argument is q4's
        // label.
        val image = activity.supportFragmentManager.fragments.filterIsInstance<FullScreenImageFragment>().single()
        assertEquals("https://example.com/site-map.png", image.requireArguments().getParcelable<android.net.Uri>("url").toString())
        // Popping the image returns to the form, and Submit then sends the answers already
        // entered.
        activity.supportFragmentManager.popBackStackImmediate() // back to the form, answers kept
        compose.onNodeWithText("Submit").performClick()
        await { passes.isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val answers = backend.table("passes").values.single { it["site"] == "f1" }["formResponses"] as Map<String, Any?>
        assertEquals("form1", answers["formId"])
        // Only two answers are sent, in field order: q1's text, then q2's bool. Neither q3 nor q4
        // adds an entry.
        assertEquals(listOf("Acme", true), (answers["fields"] as List<Map<String, Any?>>).map { it["text"] ?: it["bool"] })

        // Checking out asks the site's check-out form first; its answers go with the check-out.
        backend.table("sites")["f1"]!!["checkOut"] = mapOf("form" to mapOf("id" to "out1", "name" to "Leaving",
            "active" to true, "hidden" to false, "prefillForm" to false, "fields" to listOf(field("o1", "text", "Anything to report?"))))
        // The check-out form is written to the stored site after check-in, and a manual check-out
        // is then started through the app's own navigator.
        EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).checkInNavigator()
            .checkOut(activity, CheckOutRequest.Request(CheckOutTrigger.MANUAL))
        // The check-out form opens as a FormFragment before the pass is closed.
        await { activity.supportFragmentManager.fragments.any { it is FormFragment } }
        waitFor("Anything to report?")
        enterText("All fine")
        compose.onNodeWithText("Submit").performClick()
        val pass = backend.table("passes").values.single { it["site"] == "f1" }
        // The check-out is complete once the stored pass status reads "expired".
        await { pass["status"] == "expired" }
        assertEquals("out1", (pass["checkOutFormResponses"] as Map<*, *>)["formId"])
    }

    @Test
    fun anInvitationsFormStartsFromItsPrefilledAnswersAndTheDrawnSignatureIsUploaded() {
        logIn("gus@example.com")
        // prefillForm is true here, so the form opens with the invitation's saved answers.
        backend.table("sites")["f2"] = mutableMapOf(
            "name" to "Yard", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(mapOf(
                "id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false,
            )),
            "form" to mapOf(
                "id" to "form2", "name" to "Induction", "active" to true, "hidden" to false, "prefillForm" to true,
                "fields" to listOf(field("q1", "text", "Vehicle"), field("s1", "signature", "Sign here")),
            ),
        )
        val now = java.time.OffsetDateTime.now()
        // The invitation runs from one hour before now to four hours after, so it is active during
        // the test. It belongs to the user from logIn and already answers q1.
        backend.table("invitations")["v1"] = mutableMapOf("siteId" to "f2", "userId" to userId, "visitorTypeId" to "visitor",
            "startDate" to now.minusHours(1).toString(), "endDate" to now.plusHours(4).toString(), "active" to true,
            "formResponses" to mapOf("formId" to "form2", "fields" to listOf(mapOf("type" to "text", "id" to "q1", "text" to "Van 7"))))
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val passes = mutableListOf<Bundle>()
        activity.supportFragmentManager.setFragmentResultListener("checkedIn", activity) { _, b -> passes += b }
        // The Invite request carries the site, the invitation and the visitor type.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(Request.Invite("f2", "v1", "visitor", null)))
            .addToBackStack(null).commit()

        waitFor("Van 7") // the answer given ahead of the visit
        compose.onNodeWithText("Submit").performClick()
        waitFor("Please sign here")
        compose.onNodeWithText("Add signature").performClick()
        waitFor("Sign inside the box")
        // The pad is a classic View, so it is found by walking the window's view tree rather than
        // through Compose semantics.
        val pad = activity.window.decorView.descendants().filterIsInstance<co.qualerex.widgets.signature.SignaturePad>().single()
        compose.runOnIdle {
            // This draws one horizontal stroke at y=20: down at x=10, a move to 60, up at 120. It
            // runs on the main thread once the UI is idle.
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 120f)) {
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0))
            }
        }
        compose.onNodeWithText("Done").performClick()
        waitFor("Edit signature") // back on the form, which now holds the signature
        assertTrue(compose.onAllNodesWithText("Please sign here").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Submit").performClick()
        await { passes.isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val fields = (backend.table("passes").values.single { it["site"] == "f2" }["formResponses"] as Map<String, Any?>)["fields"] as List<Map<String, Any?>>
        assertEquals("Van 7", fields.single { it["id"] == "q1" }["text"])
        // single() needs exactly one uploaded file in the class-wide table. The signature field
        // holds that file's URL on the backend.
        val file = backend.table("formFiles").keys.single()
        assertEquals(backend.url() + "forms/files/" + file, fields.single { it["id"] == "s1" }["signature"])
    }

    /**
     * This returns a pre-order list that starts with the view itself; a view that is not a group
     * returns only itself.
     */
    private fun View.descendants(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

    private fun enterText(text: String) {
        // This types into the only node with a set-text action. It fails if more than one text
        // field is shown.
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performScrollTo().performTextInput(text)
    }

    /**
     * waitUntil throws if the text has not appeared within 10 seconds.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * This holds the id of the last user created by logIn, which invitation rows refer to.
     */
    private var userId = ""

    /**
     * Creates the user on the backend, signs in through the app's auth service, then blocks until
     * the state is LoggedIn. It throws if that takes more than 5 seconds.
     */
    private fun logIn(email: String) {
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        userId = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Fay", "Lee", "Acme").id
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
    }

    /**
     * Polls for up to 10 seconds and lets Compose settle between checks. The final assert
     * re-evaluates done, so a timeout fails with an assertion error, while a success on the last
     * check still passes.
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
         * This is set once before any test runs and shared by every test in the class.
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
