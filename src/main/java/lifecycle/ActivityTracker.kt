/*
 * Keeps a StateFlow of the resumed activity, written by these callbacks once registered with the
 * application. Resume sets the value and pause clears it. An activity that is not a
 * ComponentActivity is stored as null, and the other callbacks do nothing.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Follows which activity is in front: the resumed one, or none. */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val resumed = MutableStateFlow<ComponentActivity?>(null)

    val current: StateFlow<ComponentActivity?> get() = resumed

    override fun onActivityResumed(activity: Activity) {
        resumed.value = activity as? ComponentActivity
    }

    override fun onActivityPaused(activity: Activity) {
        // Compares before clearing, so a pause from an activity that is no longer the held one
        // leaves the newer activity in place.
        resumed.compareAndSet(activity as? ComponentActivity, null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
