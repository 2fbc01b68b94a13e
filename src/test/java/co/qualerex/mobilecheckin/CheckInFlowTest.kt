package co.qualerex.mobilecheckin

import android.os.Bundle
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
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A self check-in from the main shell, through the app's component, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckInFlowTest {

    @Test
    fun checkInGivesAPassAndASecondOneIsRefused() {
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        backend.get(AuthEndpoints::class.java).addUser("ann@example.com", "secret1", "Ann", "Lee", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress("ann@example.com"), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        backend.table("sites")["s1"] = mutableMapOf(
            "name" to "Depot", "latitude" to 51.5, "longitude" to -0.12,
            "visitorTypes" to listOf(
                mapOf("id" to "old", "name" to "Old", "color" to "sand", "active" to false,
                    "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false),
                mapOf("id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                    "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false),
            ),
        )
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        var result: Bundle? = null
        activity.supportFragmentManager.setFragmentResultListener("checkedIn", activity) { _, bundle -> result = bundle }

        fun start(): CheckInFragment = CheckInFragment.newInstance(Request.Nearby("s1", null, null, null)).also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).addToBackStack(null).commit()
            activity.supportFragmentManager.executePendingTransactions()
        }
        val first = start()
        await({ "${backend.served()} ${backend.table("passes")}" }) { result != null }
        val pass = backend.table("passes").values.single()
        assertEquals("visitor", pass["visitorType"]) // the first active type
        assertEquals("GPS", pass["signinMethod"])

        val again = start()
        val viewModel = ViewModelProvider(again)[CheckInViewModel::class.java]
        await { viewModel.currentState.event != null }
        val event = viewModel.currentState.event as CheckInEvent.Continue
        assertEquals(Failure(FailureReason.Closed), event.result) // the pass-already-exists dialog
        assertEquals(1, backend.table("passes").size)
    }

    private fun await(message: () -> String = { "" }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(message(), done())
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
