/*
 * Tracks whether the app process is in the foreground and which activity is current. Activity
 * lifecycle callbacks keep the current activity and the resumed flag up to date, while resume,
 * stop and memory-trim events call scheduleRefresh, which reads this process's importance from the
 * activity manager now and again one second later. Each read updates the importance flow and the
 * foreground flag, and the flag's setter pushes changes into a relay that observeVisibility
 * exposes with the current value first.
 */
package co.qualerex

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import io.reactivex.Observable
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import relay.RelayFactory
import util.ActivityCallbacks
import util.ValueDelegate
import util.registerActivityCallbacks

class ForegroundTracker(
    context: Context,
    private val activityManager: ActivityManager,
    private val keyguardManager: KeyguardManager,
    private val scope: CoroutineScope
) {

    private val logger = Logger(ForegroundTracker::class.java.name)

    private var activity by ValueDelegate<Activity?>(null)

    /**
     * Emits to the relay only on an actual change, so repeated refreshes that read the same
     * importance produce no duplicate visibility events.
     */
    private var foreground: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                visibilitySubject.accept(value)
            }
        }

    /**
     * Cleared when any activity pauses and set when any resumes, so it reflects the latest
     * transition across all activities.
     */
    var resumed: Boolean = false
        private set

    private val pidLazy = lazy(Process::myPid)

    private val pid by pidLazy

    private val visibilitySubject = RelayFactory.createRelay<Boolean>()

    /**
     * Seeded with a synchronous query at construction, which works because pidLazy is declared
     * above it and queryImportance reads pid.
     */
    private val importanceFlow = MutableStateFlow(queryImportance())

    /**
     * Runs after the relay and the importance flow are initialized, so the setter can emit the
     * initial state; placed above them, it would reach fields not yet set.
     */
    init {
        foreground = isImportanceForeground(importanceFlow.value)
    }

    val currentActivity: Activity?
        get() = activity

    val importance: Flow<Importance>
        get() = importanceFlow

    val isForeground: Boolean
        get() = foreground

    fun observeVisibility(): Observable<Boolean> {
        return visibilitySubject.startWith(isForeground)
    }

    private val lifecycleCallbacks = registerActivityCallbacks(
        context,
        object : ActivityCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                this@ForegroundTracker.activity = activity
            }

            // Clears the reference only if the destroyed activity is the one held, so destroying
            // an older activity after a newer one started keeps the newer.
            override fun onActivityDestroyed(activity: Activity) {
                if (activity === this@ForegroundTracker.activity) {
                    this@ForegroundTracker.activity = null
                }
            }

            override fun onActivityPaused(activity: Activity) {
                resumed = false
            }

            override fun onActivityResumed(activity: Activity) {
                this@ForegroundTracker.activity = activity
                resumed = true
                scheduleRefresh()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
                this@ForegroundTracker.activity = activity
            }

            override fun onActivityStopped(activity: Activity) {
                scheduleRefresh()
            }
        }
    )

    init {
        context.apply {
            registerComponentCallbacks(object : ComponentCallbacks2 {
                override fun onConfigurationChanged(newConfig: Configuration) {
                }

                override fun onLowMemory() {
                }

                override fun onTrimMemory(level: Int) {
                    scheduleRefresh()
                }
            })
        }
    }

    private fun isImportanceForeground(importance: Importance): Boolean {
        return importance == Importance.FOREGROUND
    }

    /**
     * Returns GONE when the process list is null or has no entry with this process's pid.
     */
    private fun queryImportance(): Importance {
        return activityManager.runningAppProcesses
            ?.firstOrNull { processInfo ->
                processInfo.pid == pid
            }
            ?.let(Importance.Companion::fromProcessInfo)
            ?: Importance.GONE
    }

    private fun refreshImportance() {
        val importance = queryImportance()
        importanceFlow.value = importance
        foreground = isImportanceForeground(importance)
    }

    fun scheduleRefresh() {
        refreshImportance()
        // Check again once the process importance has had time to settle.
        scope.launch {
            delay(1.seconds)
            refreshImportance()
        }
    }
}
