package co.qualerex.start

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Compose's UI dispatcher is one for the whole test JVM, but Robolectric drops the main looper's messages after
 * each test. A test that ends with the dispatcher's callback still queued leaves it sure that a dispatch is on its
 * way, so it never posts again: Compose's global snapshot changes stay unapplied and later Compose tests never get
 * idle. Before each test, the dispatcher runs what it holds and clears that mark.
 */
class ComposeDispatcherReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val type = AndroidUiDispatcher::class.java
        if (!(type.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).isInitialized()) return
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]
        (type.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as Runnable).run()
    }
}
