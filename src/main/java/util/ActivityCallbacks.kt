package util

import android.app.Application
import android.content.Context

/** Callbacks for the app's activities. */
interface ActivityCallbacks : Application.ActivityLifecycleCallbacks

/** Registers [callbacks] with the application of [context]; returns them. */
fun registerActivityCallbacks(context: Context, callbacks: ActivityCallbacks): ActivityCallbacks {
    (context.applicationContext as Application).registerActivityLifecycleCallbacks(callbacks)
    return callbacks
}
