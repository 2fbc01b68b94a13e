package co.qualerex.sites

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mysites.MySitesFragment
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** My sites and nearby sites as the app loads them from the sites service. */
@RunWith(RobolectricTestRunner::class)
class SitesTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun mySitesListsTheWorkplaceAndVisitedSitesOnly() {
        val userId = logIn("worker@example.com")
        site("s1", "Head Office", -33.0, 151.0, workplaceUserIds = listOf(userId))
        site("s2", "Depot", -33.01, 151.0)
        site("s3", "Warehouse", -33.02, 151.0)
        backend.table("passes")["p1"] = mutableMapOf<String, Any>("userId" to userId, "site" to "s2", "status" to "EXPIRED")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MySitesFragment()).commitNow()

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Depot")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Head Office").assertIsDisplayed()
        assertEquals(0, rule.onAllNodes(hasText("Warehouse")).fetchSemanticsNodes().size)
    }

    private fun site(id: String, name: String, lat: Double, lng: Double, workplaceUserIds: List<String> = emptyList()) {
        backend.table("sites")[id] = mutableMapOf<String, Any>(
            "name" to name, "address" to "$name St", "latitude" to lat, "longitude" to lng,
            "geoRadiusMeters" to 100, "workplaceUserIds" to workplaceUserIds,
        )
    }

    private fun logIn(email: String): String {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        val auth = component.authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user.id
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
