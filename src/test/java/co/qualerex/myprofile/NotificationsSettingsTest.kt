package co.qualerex.myprofile

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Notification settings as a logged-in user reaches them from the profile tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationsSettingsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun smsIsSwitchedOnAtTheBackendAndTheNearbySwitchIsKept() {
        val user = logIn("fay@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Notifications").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Notifications").performScrollTo().performClick()
        await { compose.onAllNodesWithText("SMS").fetchSemanticsNodes().isNotEmpty() }

        // The switches in screen order: nearby, check-out, email, SMS, push.
        compose.onAllNodes(isToggleable())[3].performScrollTo().performClick()
        await { user.notifications["sms"] == true }
        assertEquals(true to true, user.notifications["push"] to user.notifications["email"])

        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", android.content.Context.MODE_PRIVATE)
        await { !prefs.getBoolean("geofenceNearbyEnabled", true) }
    }

    private fun openProfile() {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        await { activity.findViewById<BottomNavigationView>(R.id.main_tabs) != null }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.main_tab_profile
    }

    private fun logIn(email: String): AuthEndpoints.User {
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Fay", "Lee", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user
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
