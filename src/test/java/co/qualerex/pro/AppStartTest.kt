package co.qualerex.pro

import androidx.test.core.app.ApplicationProvider
import co.qualerex.backend.Backend
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import runtime.AppComponents

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartRunsStartupTasksAndHandsOutTheComponent() {
        val app = ApplicationProvider.getApplicationContext<SineProApplication>()
        // The startup runner was injected and ran: the routing update fetched its config.
        val deadline = System.currentTimeMillis() + 10_000
        while ("GET /routing-config" !in backend.served() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(backend.served().toString(), "GET /routing-config" in backend.served())
        // Views reach the graph through the entry point.
        assertTrue(AppComponents.fromContext(app).clock.millis() > 0)
    }

    companion object {
        private lateinit var backend: Backend

        // Before the Application is created: its startup tasks read the backend setting.
        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
