package util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/** Callbacks for the app's activities; each does nothing unless overridden. */
interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** Registers [callbacks] with the application of [context]; returns them. */
fun registerActivityCallbacks(context: Context, callbacks: ActivityCallbacks): ActivityCallbacks {
    (context.applicationContext as Application).registerActivityLifecycleCallbacks(callbacks)
    return callbacks
}
