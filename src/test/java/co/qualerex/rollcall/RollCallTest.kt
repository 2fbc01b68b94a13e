package co.qualerex.rollcall

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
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

/** The emergency roll call against the backend stand-in, in the shell's container (Home, which opens it, is not built). */
@RunWith(RobolectricTestRunner::class)
class RollCallTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** A warden marks who is on site and finishes the roll call: the backend gets who was and wasn't accounted for. */
    @Test
    fun wardenMarksAVisitorAndFinishesTheRollCall() {
        val user = backend.get(AuthEndpoints::class.java).addUser("warden@example.com", "secret1", "Wu", "Li", "Acme")
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(user.email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        backend.table("sites")["s1"] = mutableMapOf<String, Any>("name" to "HQ")
        backend.table("sites")["s2"] = mutableMapOf<String, Any>("name" to "Depot")
        backend.table("sites")["s3"] = mutableMapOf<String, Any>("name" to "Elsewhere")
        backend.table("rollCalls")["rc1"] = mutableMapOf<String, Any>("siteIds" to listOf("s1", "s2"), "userIds" to listOf(user.id))
        pass("r1", "s1", "active", "Ana", "Ruiz")
        pass("r2", "s2", "active", "Bo", "Chen")
        pass("r3", "s1", "pending", "Cy", "Dee")
        pass("r4", "s3", "active", "Di", "Eve")

        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.mobile_container, host).runOnCommit {
            host.navController.graph = host.navController.createGraph(R.id.approvals_graph, R.id.approvals_main) {
                fragment<RollCallFragment>(R.id.approvals_main)
            }
        }.commit()
        await { compose.onAllNodesWithText("Bo Chen").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ana Ruiz").assertExists()
        assertEquals(0, compose.onAllNodesWithText("Cy Dee").fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodesWithText("Di Eve").fetchSemanticsNodes().size)

        compose.onAllNodesWithTag("checkBoxContainer")[0].performClick()
        compose.onNodeWithTag("finishButton").performClick()
        compose.onNodeWithText("Finish").performClick()
        await { backend.table("rollCallReports").isNotEmpty() }
        val report = backend.table("rollCallReports").values.single()
        assertEquals(listOf("r1"), (report["accounted"] as List<*>).map { (it as Map<*, *>)["passId"] })
        assertEquals(listOf("r2"), (report["notAccounted"] as List<*>).map { (it as Map<*, *>)["passId"] })
        assertEquals(listOf("HQ", "Depot"), (report["sites"] as List<*>).map { (it as Map<*, *>)["siteName"] })
    }

    private fun pass(id: String, site: String, status: String, first: String, last: String) {
        backend.table("passes")[id] = mutableMapOf<String, Any>("id" to id, "site" to site, "status" to status,
            "firstName" to first, "lastName" to last, "visitorType" to "v1", "startDate" to "2026-12-01T09:00:00Z",
            "expiresDate" to "2026-12-01T18:00:00Z",
            "siteDetails" to mapOf("name" to site, "latitude" to 0.0, "longitude" to 0.0, "geoRadiusMeters" to 50.0),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "sky"))
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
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
