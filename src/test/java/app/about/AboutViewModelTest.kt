/*
 * Tests the About screen in two ways. One test goes through the whole app, signed in against a
 * backend that is started once for the class. The other drives AboutViewModel over a real mobile
 * keys SDK set up in the test. Under Robolectric, main-looper tasks run only when idled, so each
 * wait here lets pending UI or looper work run between checks.
 */
package app.about

import android.os.Looper
import app.origo.coroutines.OrigoService
import app.origo.coroutines.registrationResults
import app.origo.coroutines.setupEndpoint
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ScanConfiguration
import com.selbevia.origo.OrigoMobileKeysImpl
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import android.view.View
import android.widget.TextView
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
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutViewModelTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** The profile's About entry opens the About screen; with no key SDK set up, it shows no SDK values. */
    @Test
    fun profileAboutOpensTheAboutScreen() {
        // The user must exist on the backend before sign-in can succeed.
        backend.get(AuthEndpoints::class.java).addUser("al@example.com", "secret1", "Al", "Ng", "Acme")
        val auth = EntryPoints.get(RuntimeEnvironment.getApplication(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress("al@example.com"), Password("secret1")))
            // Blocks until the auth state reports logged in, so the activity starts with a
            // session; taking more than five seconds throws.
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // The tab bar may not be in the layout right after setup, so the test polls for it.
        awaitTrue { activity.findViewById<BottomNavigationView>(R.id.main_tabs) != null }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.main_tab_profile
        compose.waitForIdle()
        // Scrolls the entry into view before clicking it.
        compose.onNodeWithText("About").performScrollTo().performClick()
        // The loading view going away marks the end of loading; while the view is absent the
        // comparison is false and waiting continues.
        awaitTrue { activity.findViewById<View>(R.id.about_loading)?.visibility == View.GONE }
        assertEquals("-", activity.findViewById<TextView>(R.id.about_sdk_version).text.toString())
    }

    /**
     * Polls the condition every 20ms, letting Compose go idle between checks, and fails with
     * IllegalStateException after ten seconds.
     */
    private fun awaitTrue(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline)
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }


    /**
     * Polls the ViewModel's current state and runs queued main-looper tasks between checks so its
     * updates land. It returns the first state that passes; after ten seconds it fails, naming the
     * last state.
     */
    private fun awaitState(viewModel: AboutViewModel, done: (AboutState) -> Boolean): AboutState {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(viewModel.currentState)) {
            check(System.currentTimeMillis() < deadline) { "state stayed ${viewModel.currentState}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return viewModel.currentState
    }

    @Test
    fun showsSdkVersionEndpointAndKeys() {
        val context = RuntimeEnvironment.getApplication()
        val api = MobileKeysApi()
        api.initialize(context, ApiConfiguration.Builder().setApplicationId("app").build(), ScanConfiguration(1))
        val keys = OrigoMobileKeysImpl(api.mobileKeys, context)
        val viewModel = AboutViewModel(object : OrigoService {
            override fun registrationResults() = keys.registrationResults()
        })

        // Before any endpoint is set up, the state carries the SDK version but no keys.
        val unregistered = awaitState(viewModel) { !it.isLoading }
        assertEquals(MobileKeysApi.VERSION, unregistered.sdkVersion)
        assertEquals(null, unregistered.mobileKeys)

        // The endpoint is set up on its own thread, so this thread keeps idling the main looper
        // while the setup runs.
        Thread { runBlocking { keys.setupEndpoint("CARD-7") } }.start()
        val registered = awaitState(viewModel) { it.mobileKeys != null }
        assertEquals(listOf(AboutState.MobileKey("CARD-7")), registered.mobileKeys)
        // The Seos id shown is the endpoint id the SDK reports.
        assertEquals(keys.endpointInfo.endpointId, registered.seosId)
    }

    /**
     * One backend serves every test in the class; it starts before the first and stops after the
     * last.
     */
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
