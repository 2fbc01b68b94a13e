/*
 * Runs self check-in end to end from the main activity. Each test signs in, seeds a site, and
 * starts a check-in either through the app's check-in navigator or by adding CheckInFragment over
 * the activity's content. launch() records every "checkedIn" fragment result in a list, so a
 * non-empty list marks a completed check-in, while the backend's passes table shows what the
 * check-in created. The tests cover choosing a visitor type or a host, inactive invitations, a
 * second check-in on a site, a site that refuses manual check-out, and a host step that cannot
 * reach the backend. After each test, every launched activity is torn down.
 */
package co.qualerex.mobilecheckin

import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import co.qualerex.mobilecheckin.CheckInState.CheckInEvent
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import co.qualerex.site.checkout.CheckOutTrigger
import co.qualerex.site.checkin.CheckInTrigger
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Self check-in from the main shell, through the app's component, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckInFlowTest {
    /**
     * An empty compose rule finds the compositions of the activities and fragments these tests
     * start themselves.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The name equals the id, so UI text such as "Contractor" is also the value expected in the
     * pass's visitorType. All three required flags are false.
     */
    private fun visitorType(id: String, active: Boolean) = mapOf(
        "id" to id, "name" to id, "color" to "mint", "active" to active,
        "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false,
    )

    @Test
    fun checkInGivesAPassAndASecondOneIsRefused() {
        logIn("ann@example.com")
        // "old" is inactive and "visitor" is active, so the pass created below should use
        // "visitor" without any prompt.
        backend.table("sites")["s1"] = mutableMapOf(
            "name" to "Depot", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(visitorType("old", false), visitorType("visitor", true)),
        )
        val (activity, result) = launch()
        // As the nearby-sites screen starts it.
        component().checkInNavigator().checkIn(activity, CheckInRequest.Request("s1", "", null, CheckInTrigger.NEARBY_SCREEN))
        await { result.isNotEmpty() }
        // single() throws when there is no pass or more than one, so this also checks that exactly
        // one pass was created.
        val pass = backend.table("passes").values.single()
        assertEquals("visitor", pass["visitorType"]) // the only active type
        assertEquals("GPS", pass["signinMethod"])
        // A refresh signal brings the new pass into the pass engine, which listens from the app's start.
        component().refreshService().refresh()
        await { component().passController().currentPass?.id == pass["id"] }

        // Opening a second check-in for s1. The ViewModelProvider is scoped to that new fragment,
        // so it returns the fragment's own CheckInViewModel.
        val viewModel = ViewModelProvider(start(activity, "s1"))[CheckInViewModel::class.java]
        await { viewModel.currentState.event != null }
        // The cast fails the test if the first event is any other kind of CheckInEvent.
        val event = viewModel.currentState.event as CheckInEvent.Continue
        assertEquals(Failure(FailureReason.Closed), event.result) // the pass-already-exists dialog
        // Still one pass: the refused attempt added no row.
        assertEquals(1, backend.table("passes").size)

        // Manual check-out, as the nearby-sites screen asks for it.
        component().checkInNavigator().checkOut(activity, CheckOutRequest.Request(CheckOutTrigger.MANUAL))
        // The status is read from the row map fetched earlier, so this wait relies on the backend
        // updating that row in place.
        await { pass["status"] == "expired" }
        assertEquals("MANUAL", pass["signoutMethod"])
    }

    @Test
    fun aSiteThatWantsAScanAtTheExitRefusesAManualCheckOut() {
        logIn("di@example.com")
        // The site requires scanning out by QR, which a manual check-out cannot satisfy.
        backend.table("sites")["s4"] = mutableMapOf(
            "name" to "Gate", "latitude" to 51.5, "longitude" to -0.12, "visitorTypes" to listOf(visitorType("visitor", true)),
            "checkOut" to mapOf("scanOutRequired" to true, "scanOutMethods" to listOf("QR")),
        )
        val (activity, result) = launch()
        // The site has a single active visitor type and no host requirement, and the check-in is
        // expected to complete with no input.
        start(activity, "s4")
        await { result.isNotEmpty() }
        component().checkInNavigator().checkOut(activity, CheckOutRequest.Request(CheckOutTrigger.MANUAL))
        // The lambda reads the latest dialog on each poll. The safe calls give null while no
        // dialog or message view exists.
        val message = { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() }
        await { message() == "This site asks you to scan the code at the exit to check out." }
        // The refused check-out leaves the pass active on the backend.
        assertEquals("active", backend.table("passes").values.single { it["site"] == "s4" }["status"])
    }

    @Test
    fun aSiteThatNeedsAHostAsksForOneAndChecksInWithTheChosenHost() {
        logIn("bo@example.com")
        backend.table("sites")["s2"] = mutableMapOf(
            "name" to "Office", "latitude" to 51.5, "longitude" to -0.12, "hostRequired" to true,
            "visitorTypes" to listOf(visitorType("visitor", true)),
            "hostGroups" to listOf(mapOf("id" to "g1", "name" to "Reception", "hosts" to listOf(
                mapOf("id" to "h8", "firstName" to "Ida", "lastName" to "Moss"),
                mapOf("id" to "h9", "firstName" to "Hal", "lastName" to "Ng"),
            ))),
        )
        val (activity, result) = launch()
        start(activity, "s2")
        // Unlike the await helper, compose.waitUntil throws a ComposeTimeoutException after 10 s
        // rather than failing an assertion.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Hal Ng").fetchSemanticsNodes().isNotEmpty() }
        // Lowercase "ng" must still keep "Hal Ng", so the search is expected to ignore case. "Ida
        // Moss" does not contain it and must drop out.
        compose.onNodeWithText("Search for your host").performTextInput("ng")
        compose.onNodeWithText("Ida Moss").assertDoesNotExist()
        compose.onNodeWithText("Hal Ng").performClick()
        await { result.isNotEmpty() }
        // h9 is Hal Ng, the host clicked above, not the first host in the group.
        assertEquals("h9", backend.table("passes").values.single { it["site"] == "s2" }["hostId"])
        // The pass shows the chosen host with the host's group.
        val pass = runBlocking { withTimeout(5_000) { component().passService().currentPass().first { it != null } } }
        assertEquals("Reception", pass?.host?.groupName)
    }

    @Test
    fun theHostStepSaysSoWhenItCannotLoadTheSite() {
        logIn("fay@example.com")
        backend.table("sites")["s6"] = mutableMapOf(
            "name" to "Annex", "latitude" to 51.5, "longitude" to -0.12, "hostRequired" to true,
            "visitorTypes" to listOf(visitorType("visitor", true)),
            "hostGroups" to listOf(mapOf("id" to "g1", "name" to "Reception", "hosts" to listOf(
                mapOf("id" to "h8", "firstName" to "Ida", "lastName" to "Moss"),
            ))),
        )
        val (activity, _) = launch()
        start(activity, "s6") // the check-in has its backend client from here on
        // Then the network goes: the host step's own load of the site's requirements reaches nobody.
        System.setProperty(Backend.URL_PROPERTY, "http://127.0.0.1:1/")
        // The finally block restores the real URL even when the wait times out, so later tests
        // still reach the backend.
        try {
            // Waiting for either text lets the assertions below report a wrongly shown empty host
            // list, rather than a timeout.
            compose.waitUntil(10_000) {
                listOf("Error", "No hosts found").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
            }
        } finally {
            System.setProperty(Backend.URL_PROPERTY, backend.url())
        }
        // A failed load must not be presented as an empty host list.
        compose.onNodeWithText("No hosts found").assertDoesNotExist()
        compose.onNodeWithText("Connection problem. Please try again.").assertExists()
    }

    @Test
    fun aSiteWithSeveralVisitorTypesAsksForOneAndChecksInAsIt() {
        logIn("eve@example.com")
        backend.table("sites")["s5"] = mutableMapOf(
            "name" to "Yard", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(visitorType("Visitor", true), visitorType("Contractor", true), visitorType("Old", false)),
        )
        val (activity, result) = launch()
        start(activity, "s5")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Contractor").fetchSemanticsNodes().isNotEmpty() }
        // The inactive "Old" type must not be offered as a choice.
        compose.onNodeWithText("Old").assertDoesNotExist()
        compose.onNodeWithText("Contractor").performClick()
        await { result.isNotEmpty() }
        assertEquals("Contractor", backend.table("passes").values.single { it["site"] == "s5" }["visitorType"])
    }

    @Test
    fun anInvitationChecksInOnlyWhileItIsActive() {
        val userId = logIn("cy@example.com")
        backend.table("sites")["s3"] = mutableMapOf(
            "name" to "Lab", "latitude" to 51.5, "longitude" to -0.12, "visitorTypes" to listOf(visitorType("guest", true)),
        )
        // The invitation starts out inactive, so the first attempt should be refused.
        backend.table("invitations")["i1"] = mutableMapOf("siteId" to "s3", "userId" to userId, "active" to false)
        val (activity, result) = launch()
        val viewModel = ViewModelProvider(start(activity, Request.Invite("s3", "i1", "guest", null)))[CheckInViewModel::class.java]
        await { viewModel.currentState.event != null }
        // An inactive invitation gives NotCheckedIn, where the earlier duplicate case gave Closed.
        assertEquals(Failure(FailureReason.NotCheckedIn), (viewModel.currentState.event as CheckInEvent.Continue).result)

        // Flips the seeded row in place, then retries on the same view model without adding a new
        // fragment.
        backend.table("invitations")["i1"]!!["active"] = true
        viewModel.checkIn(Request.Invite("s3", "i1", "guest", null))
        await { result.isNotEmpty() }
        assertEquals("guest", backend.table("passes").values.single { it["site"] == "s3" }["visitorType"])
    }

    /**
     * Every controller launch() builds is added here, so closeScreens can tear each one down after
     * the test.
     */
    private val activities = mutableListOf<ActivityController<MobileActivity>>()

    /** Closes the screens, so no composition of this test stays registered for later tests. */
    @After
    fun closeScreens() = activities.forEach { controller ->
        val fragments = controller.get().supportFragmentManager
        // Removes all fragments in one synchronous commit, so their compositions are gone before
        // the activity is destroyed.
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        compose.waitForIdle() // a dialog still open leaves with its screen
        // Steps down from the resumed state that setup() left: pause, then stop, then destroy.
        controller.pause().stop().destroy()
    }

    /**
     * Returns the activity together with a live list. The listener is tied to the activity's
     * lifecycle and appends each bundle posted under the key "checkedIn".
     */
    private fun launch(): Pair<MobileActivity, MutableList<Bundle>> {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().also { activities += it }.get()
        val results = mutableListOf<Bundle>()
        activity.supportFragmentManager.setFragmentResultListener("checkedIn", activity) { _, bundle -> results += bundle }
        return activity to results
    }

    /**
     * A nearby-screen request for the site, with the remaining three arguments null.
     */
    private fun start(activity: MobileActivity, siteId: String) = start(activity, Request.Nearby(siteId, null, null, null))

    /**
     * executePendingTransactions runs the add synchronously, so the returned fragment is attached
     * and a caller can get its view model at once.
     */
    private fun start(activity: MobileActivity, request: Request) =
        CheckInFragment.newInstance(request).also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).addToBackStack(null).commit()
            activity.supportFragmentManager.executePendingTransactions()
        }

    private fun component() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    /**
     * Every user gets the same name, company and password. The returned backend id is what
     * invitation rows refer to.
     */
    private fun logIn(email: String): String {
        val auth = component().authService()
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Ann", "Lee", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user.id
    }

    /**
     * Polls every 20 ms for up to 10 s, then checks the condition one last time, so a condition
     * that never holds fails the test.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle() // runs the main looper and the composition's frames
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    companion object {
        /**
         * Started once before the first test and stopped after the last, so every test in the
         * class shares this one instance.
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
