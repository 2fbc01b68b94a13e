package co.qualerex.start

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/** Before each test, gives the test JVM what an app's process has and frees what an earlier test left held. */
class RobolectricProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // An Android process always has a default handler for uncaught exceptions; Crashlytics hands each one on
        // to it and, where there is none, ends the JVM.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, error -> System.err.println("Uncaught in $thread"); error.printStackTrace() }
        }
        // Compose's UI dispatcher is one for the whole JVM, but Robolectric drops the main looper's messages after each
        // test. A test that ends with the dispatcher's callback still queued leaves it sure that a dispatch is on its
        // way, so it never posts again: Compose's snapshot changes stay unapplied and later Compose tests never get
        // idle. The dispatcher runs what it holds and clears that mark.
        val type = AndroidUiDispatcher::class.java
        if (!(type.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).isInitialized()) return
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]
        (type.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as Runnable).run()
    }
}
