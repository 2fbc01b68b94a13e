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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutViewModelTest {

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

        val unregistered = awaitState(viewModel) { !it.isLoading }
        assertEquals(MobileKeysApi.VERSION, unregistered.sdkVersion)
        assertEquals(null, unregistered.mobileKeys)

        Thread { runBlocking { keys.setupEndpoint("CARD-7") } }.start()
        val registered = awaitState(viewModel) { it.mobileKeys != null }
        assertEquals(listOf(AboutState.MobileKey("CARD-7")), registered.mobileKeys)
        assertEquals(keys.endpointInfo.endpointId, registered.seosId)
    }
}
