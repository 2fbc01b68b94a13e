/*
 * A shared fixture for the profile tests. It provides a Robolectric runner, an empty Compose rule
 * that reaches the content of whatever activities the tests build, one backend started for the
 * whole class, and helpers to log in, open the profile tab and wait. Tests call logIn and then
 * openProfile. openProfile builds MobileActivity, waits until the Home tab has loaded, switches
 * the bottom navigation to the profile item and returns the MyProfileFragment found two child
 * managers deep. await polls a condition for up to ten seconds, and closeActivities ends the
 * activities a test built.
 */
package co.qualerex.myprofile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.state.ToggleableState.Off
import androidx.compose.ui.state.ToggleableState.On
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.R
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthService
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import co.qualerex.mobile.home.HomeFragment
import co.qualerex.mobile.home.HomeViewModel
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Shadows.shadowOf
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateResult
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateViewModel
import co.qualerex.myprofilephoto.ProfilePhotoState
import android.net.Uri
import java.io.File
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

/** The profile tab's test base: a logged-in user, the app from its launcher, the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class ProfileTestBase {
    /**
     * An empty rule launches no activity of its own. It finds the Compose content of activities
     * the tests build themselves.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each use fetches the auth service from the Hilt singleton component again.
     */
    protected val auth get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()

    /** Each test's activity ends with it, so its screens don't keep Compose busy in the next test. */
    protected val activities = mutableListOf<org.robolectric.android.controller.ActivityController<MobileActivity>>()

    /**
     * JUnit makes a new instance for each test, so this list only holds the current test's
     * activities. Each one is taken through pause, stop and destroy.
     */
    @org.junit.After
    fun closeActivities() = activities.forEach { it.pause().stop().destroy() }

    protected fun openProfile(): MyProfileFragment {
        // The controller is recorded right after setup, so closeActivities ends the activity even
        // if a later wait fails.
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().also { activities += it }.get()
        // The Home tab comes first; its loading bar keeps Compose busy, so wait on the main looper until it has loaded.
        val deadline = System.currentTimeMillis() + 10_000
        // Unlike await, this loop drives the main looper itself and does not fail at the deadline.
        // It simply moves on.
        while (System.currentTimeMillis() < deadline && !homeLoaded(activity)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Selects the profile item in the bottom navigation by id.
        activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.main_tab_profile
        var fragment: MyProfileFragment? = null
        // The profile fragment sits two child managers below the activity's fragments. The search
        // repeats until the fragment appears, and the last match is kept.
        await {
            fragment = activity.supportFragmentManager.fragments.asSequence()
                .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<MyProfileFragment>().firstOrNull()
            fragment != null
        }
        // await has already asserted that fragment is not null, so reaching here means it was
        // found.
        return fragment!!
    }

    /**
     * Returns false while no HomeFragment exists yet. Otherwise it returns true once the
     * fragment's view model no longer reports loading.
     */
    private fun homeLoaded(activity: MobileActivity): Boolean {
        val home = activity.supportFragmentManager.fragments.asSequence()
            .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<HomeFragment>().firstOrNull() ?: return false
        // With the fragment as owner, ViewModelProvider returns the HomeViewModel already held in
        // the fragment's store.
        return !ViewModelProvider(home)[HomeViewModel::class.java].currentState.loading
    }

    protected fun logIn(email: String): AuthEndpoints.User {
        // Every user gets the same password, names and company. Tests read the returned record to
        // see what the backend holds after the app acts.
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Ann", "Lee", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            // Sign-in may return before the state flow changes, so the test waits for LoggedIn and
            // fails after five seconds.
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user
    }

    /**
     * Polls done for up to ten seconds, letting Compose go idle and sleeping 20 ms between tries.
     * The final assertTrue fails the test if done is still false.
     */
    protected fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    companion object {
        /**
         * Set once per class by startBackend before any test runs. Reading it earlier throws.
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
