/*
 * Drives the mobile keys wrapper over a real SDK in Robolectric. Registration results follow
 * endpoint setup and removal, and SDK errors reach callers as OrigoMobileKeysException. Each test
 * body runs in onMain, which keeps the main looper turning while the body waits.
 */
package app.origo.coroutines

import androidx.test.core.app.ApplicationProvider
import app.origo.coroutines.RegistrationResult.Registration
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ScanConfiguration
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.g_2
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrigoMobileKeysTest {

    /** Runs [block] off the main thread while this (main) thread runs what it posts to the main looper. */
    private fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
        // A ten-second limit makes a stalled SDK call fail the test instead of hanging it.
        val result = CoroutineScope(Dispatchers.Default).async { withTimeout(10_000) { block() } }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        // A failure inside the body, a failed assertion included, is rethrown here so JUnit sees
        // it.
        result.getCompletionExceptionOrNull()?.let { throw it }
        return result.getCompleted()
    }

    /**
     * Each call initializes a new SDK instance with the given application id; an empty id is used
     * to make startup fail.
     */
    private fun keys(applicationId: String = "app"): OrigoMobileKeys {
        val api = MobileKeysApi()
        api.initialize(
            ApplicationProvider.getApplicationContext(),
            ApiConfiguration.Builder().setApplicationId(applicationId).build(),
            ScanConfiguration(1)
        )
        return OrigoMobileKeysImpl(api.mobileKeys, ApplicationProvider.getApplicationContext())
    }

    @Test
    fun setUpListAndRemoveEndpoint() = onMain {
        val keys = keys()
        // Unlimited capacity lets the collector buffer every result without waiting for the test
        // to receive it.
        val registrations = Channel<RegistrationResult>(Channel.UNLIMITED)
        val collector = launch { keys.registrationResults().collect { registrations.send(it) } }

        assertTrue(registrations.receive() is Registration.Unregistered)
        keys.setupEndpoint("INV-42")
        val registered = registrations.receive() as Registration.Registered
        assertEquals(listOf(Registration.MobileKey("INV-42")), registered.mobileKeys)
        assertEquals(MobileKeysApi.VERSION, registered.sdkVersion)
        assertTrue(registered.id.isNotEmpty())

        // Removal emits these two updates and completes, after which the registration reads
        // Unregistered again.
        assertEquals(listOf(g_2(g_2.STARTED), g_2(g_2.KEYS_CHANGED)), keys.endpointRemovalFlow().toList())
        assertTrue(registrations.receive() is Registration.Unregistered)
        // The collector runs inside the body's scope, so without this cancel the body would never
        // complete and would hit the timeout.
        collector.cancel()
    }

    @Test
    fun failuresReachTheCaller() = onMain {
        val keys = keys()
        try {
            keys.startup()
            keys.setupEndpoint(" ")
            // fail throws an AssertionError, which the catch below does not take, so an accepted
            // blank code fails the test.
            fail("blank invitation code accepted")
        } catch (expected: OrigoMobileKeysException) {
        }
        try {
            keys.endpointUpdateFlow().toList()
            fail("update without an endpoint succeeded")
        } catch (expected: OrigoMobileKeysException) {
        }
        try {
            keys("").startup()
            fail("startup without an application id succeeded")
        } catch (expected: OrigoMobileKeysException) {
        }
    }
}
