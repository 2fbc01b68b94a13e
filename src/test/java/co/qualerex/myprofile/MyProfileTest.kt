package co.qualerex.myprofile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.os.bundleOf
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
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateResult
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
import org.robolectric.shadows.ShadowToast

/** The profile tab as a logged-in user reaches it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val auth get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()

    @Test
    fun profileTabShowsTheUserSendsLogsAndLogsOut() {
        logIn("ann@example.com")
        openProfile()
        await { compose.onAllNodesWithText("ann@example.com").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Verify mobile").assertExists()

        compose.onNodeWithText("Send logs").performScrollTo().performClick()
        await { ShadowToast.getTextOfLatestToast() == "Logs sent" }

        compose.onNodeWithText("Log out").performScrollTo().performClick()
        await { runBlocking { auth.observeState.first() } is AuthState.LoggedOut }
    }

    @Test
    fun aVerifiedMobileOrANewPhotoReadsTheUserAgainAndAFailedPhotoShowsAnError() {
        val user = logIn("bo@example.com")
        val fragment = openProfile()
        await { compose.onAllNodesWithText("Verify mobile").fetchSemanticsNodes().isNotEmpty() }

        user.mobile = "+61400000001"
        user.mobileVerified = true
        fragment.parentFragmentManager.setFragmentResult("my_profile_mobile_verified", bundleOf())
        await { compose.onAllNodesWithText("Update mobile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("+61400000001").assertExists()

        fragment.parentFragmentManager.setFragmentResult(
            "myProfileScreenPhotoUpdate",
            bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.Error(IllegalStateException("upload failed"))),
        )
        await { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
    }

    private fun openProfile(): MyProfileFragment {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        await { activity.findViewById<BottomNavigationView>(R.id.main_tabs) != null }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.main_tab_profile
        var fragment: MyProfileFragment? = null
        await {
            fragment = activity.supportFragmentManager.fragments.asSequence()
                .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<MyProfileFragment>().firstOrNull()
            fragment != null
        }
        return fragment!!
    }

    private fun logIn(email: String): AuthEndpoints.User {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Ann", "Lee", "Acme")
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
