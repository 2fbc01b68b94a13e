/*
 * Drives the launcher activity under Robolectric against a backend started once per class, and
 * checks where it routes a user: a logged-out user goes to onboarding, a signed-in user reaches
 * the tabbed shell, and a rooted device gets a blocking dialog. Each test seeds backend tables
 * and, where needed, signs in through the app's auth service before launching, because the
 * launcher reads both as it starts. launch() then pumps the main looper until the activity either
 * finishes or hides its loading view, so the assertions run only after routing is done.
 */
package co.qualerex.mobile

import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
import co.qualerex.onboarding.OnboardingActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import java.io.File
import org.robolectric.shadows.ShadowLooper

/** The launcher as a user reaches it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MobileActivityTest {
    /**
     * Resolved from the application context on each access, so it returns the same Hilt singleton
     * graph the activity uses, and a sign-in through it changes the state the launcher reads.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun loggedOutUserGoesToOnboarding() {
        // With no logIn, the auth state stays logged out, so the launcher should start onboarding
        // and finish; isFinishing is also what ends launch()'s wait here.
        val activity = launch()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loggedInHostSeesTheTabsWithTheApprovalsBadge() {
        val email = logIn("host@example.com")
        // The hosts row keyed by this email marks the user as a host. Only passes whose hostEmail
        // matches are meant to count toward the badge.
        backend.table("hosts")[email] = mutableMapOf<String, Any>("email" to email)
        backend.table("passes")["p1"] = mutableMapOf<String, Any>("hostEmail" to email, "status" to "PENDING")
        backend.table("passes")["p2"] = mutableMapOf<String, Any>("hostEmail" to email, "status" to "PENDING")
        // p1 and p2 are PENDING and p3 is ACCEPTED, so the badge is expected to read 2, not 3.
        backend.table("passes")["p3"] = mutableMapOf<String, Any>("hostEmail" to email, "status" to "ACCEPTED")

        val tabs = launch().findViewById<BottomNavigationView>(R.id.main_tabs)
        assertTrue(tabs.menu.findItem(R.id.main_tab_approvals).isVisible)
        val badge = tabs.getBadge(R.id.main_tab_approvals)!!
        assertTrue(badge.isVisible)
        assertEquals(2, badge.number)
        // getBadge can return null when no badge was ever created for the profile tab, and the
        // elvis operator counts that as not visible.
        assertFalse(tabs.getBadge(R.id.main_tab_profile)?.isVisible ?: false)
    }

    @Test
    fun aVisitorWhoIsNoHostSeesHomeWithoutTheApprovalsTabOrADialog() {
        logIn("visitor@example.com")
        val tabs = launch().findViewById<BottomNavigationView>(R.id.main_tabs)
        // Null means no dialog was shown at all in this test, the integrity dialog included,
        // because the build tags are left untouched here.
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(R.id.main_tab_home, tabs.selectedItemId)
        assertFalse(tabs.menu.findItem(R.id.main_tab_approvals).isVisible)
    }

    @Test
    fun aRootedDeviceIsBlockedAndItsCacheClearedInReleaseBuilds() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The seeded file lets the empty listing afterwards show that the blocked launch cleared
        // the cache.
        File(context.cacheDir, "cached").writeText("data")
        // The test-keys entry in Build.TAGS is what should make the device look rooted. The
        // debuggable flag is still unset, so the check runs as it would in a release build.
        ShadowBuild.setTags("release-keys,test-keys")
        val activity = launch()
        // This cast fails the test with a ClassCastException if the latest dialog is anything
        // other than an appcompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.device_integrity_jailbroken), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(0, context.cacheDir.listFiles()!!.size)

        // A debuggable build skips the check.
        ShadowDialog.reset()
        // ORs in FLAG_DEBUGGABLE and keeps the existing flags. The test-keys tag stays set, so a
        // missing dialog shows that this flag alone turns the check off.
        context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        launch()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    /**
     * Adds the user with a fixed password, signs in and blocks until observeState emits LoggedIn.
     * If that takes over 5 s, withTimeout throws and fails the test.
     */
    private fun logIn(email: String): String {
        backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        val auth: AuthService = component.authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return email
    }

    /**
     * setup() takes the activity through create, start and resume. The loop then polls every 20 ms
     * for up to 10 s and returns the activity even if it never settled, which leaves the test's
     * assertions to fail.
     */
    private fun launch(): MobileActivity {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // The launcher routes once the login state is known and the backend has answered.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !settled(activity)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return activity
    }

    /**
     * A missing loading view gives null, which is not GONE, so an activity without that view
     * counts as unsettled until it finishes.
     */
    private fun settled(activity: MobileActivity): Boolean =
        activity.isFinishing || activity.findViewById<View>(R.id.main_loading)?.visibility == View.GONE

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
