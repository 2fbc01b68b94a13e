/*
 * Base receiver that, on every broadcast, first tries to bring Pointr back to its last saved state
 * and then passes the intent to the subclass's handleBroadcast, but only if Pointr exists and is
 * not OFF. Recovery checks a service flag in the key-value store. If the flag is set, it restarts
 * the foreground service from JSON params kept in shared preferences; otherwise it looks at a
 * stored state ordinal. Both restart paths call start and then block for up to 3000 ms waiting for
 * RUNNING. The advertiser's listener count drives registration: the first listener added registers
 * the receiver, and removing the last one unregisters it.
 */
package com.brabevel.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.service.PointrServiceParams
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.ServiceParamsJsonParser

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

abstract class PointrBroadcastReceiver<T : PointrBroadcastReceiver.Listener> : BroadcastReceiver() {
    /**
     * Upper bound on the blocking wait in waitUntilPointrIsRunning, which runs on whichever thread
     * called onReceive.
     */
    private val pointrRunningTimeoutThresholdInMs = 3000L

    @JvmField
    protected val advertiser = PTRAdvertiserImpl<T>()

    interface Listener

    override fun onReceive(context: Context?, intent: Intent) {
        if (context == null) {
            Plog.e("Context is null, broadcast receiver will not work")
            return
        }

        // Recovery runs before the readiness check, so a broadcast that arrives while Pointr is
        // OFF can restart it and still be handled if the state has left OFF.
        recoverLastPointrStateIfNeeded(context)

        if (isReady()) {
            handleBroadcast(context, intent)
        } else {
            Plog.i("Pointr is not ready, not acting on received broadcast event")
        }
    }

    protected open fun registerReceiver(context: Context) {}

    protected open fun unregisterReceiver(context: Context) {}

    /**
     * Any state other than OFF counts as ready, not just RUNNING.
     */
    protected fun isReady(): Boolean {
        val pointr = Pointr.getPointr()
        return pointr != null && pointr.state != Pointr.State.OFF
    }

    //region Android device related
    private fun recoverLastPointrStateIfNeeded(context: Context) {
        // Recovery acts only on an existing instance whose state is OFF.
        val pointr = Pointr.getPointr()
        if (pointr == null) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Pointr is not initialized yet. Please initialize pointr on Application#onCreate")
            return
        }

        if (pointr.state != Pointr.State.OFF) {
            Plog.v("Pointr state is already other than OFF. Won't proceed to recover since it's already active")
            return
        }

        val kvStore = pointr.keyValueStore
        val wasStartedAsService = kvStore.getBoolean("POINTR_STARTED_AS_SERVICE")
        if (wasStartedAsService) {
            // The params come from a private shared preferences file, not from the key-value
            // store; null or empty JSON stops the restart.
            val serviceParamsJson = context.getSharedPreferences("PointrSDK", Context.MODE_PRIVATE).getString("POINTR_SERVICE_PARAMS", null)
            if (serviceParamsJson.isNullOrEmpty()) {
                Plog.w("Even though pointr is started as a service previously, service params are null. Can't restart pointr service")
                return
            }

            Plog.v("Pointr is started as service previously. Restarting pointr service")
            val pointrServiceParams = ServiceParamsJsonParser.parse(serviceParamsJson)
            if (pointrServiceParams == null) {
                Plog.e("Can't start foreground service. ${PointrServiceParams::class.java} is null!")
                return
            }

            Plog.v("Starting pointr foreground service")
            pointr.startAsForegroundService(pointrServiceParams, kvStore.getBoolean("POINTR_KEEP_CPU_ON"))
            waitUntilPointrIsRunning(pointr)
        } else {
            Plog.v("Pointr was not started as a service previously. Won't restart service")
            // Long.MIN_VALUE is treated as "no state ever stored"; any other value is read as a
            // state ordinal.
            val lastPointrState = kvStore.getLong("POINTR_STATE")
            if (lastPointrState == Long.MIN_VALUE) {
                Plog.v("Pointr is not started previously")
                return
            }

            // The long is narrowed with toInt before lookup, and a null result for an unmatched
            // value is handled below.
            val state = Pointr.State.valueOf(lastPointrState.toInt())
            if (state == null) {
                Plog.w("Previous state is unknown. Won't start pointr. State ordinal = $lastPointrState")
                return
            }

            if (state == Pointr.State.OFF) {
                Plog.i("Last pointr state is OFF. Pointr won't restart")
                return
            }

            Plog.i("Last pointr state is not OFF. Starting pointr. Last state = $state")
            // This path restarts through plain start inside waitUntilPointrIsRunning, not as a
            // foreground service.
            waitUntilPointrIsRunning(pointr)
        }
    }

    /**
     * The listener is added before start so that a RUNNING update fired during start is not
     * missed. For example, if RUNNING arrives after 1200 ms, tryAcquire returns then and the
     * listener has already removed itself. If 3000 ms pass without RUNNING, tryAcquire returns
     * false and the listener is removed here.
     */
    private fun waitUntilPointrIsRunning(pointr: Pointr) {
        val semaphore = Semaphore(0)
        val pointrListener = object : PointrListener {
            override fun onStateUpdated(state: Pointr.State?) {
                if (state == Pointr.State.RUNNING) {
                    semaphore.release()
                    pointr.removeListener(this)
                }
            }
        }

        pointr.addListener(pointrListener)
        pointr.start()

        if (pointr.state == Pointr.State.RUNNING) {
            pointr.removeListener(pointrListener)
        } else {
            if (!semaphore.tryAcquire(pointrRunningTimeoutThresholdInMs, TimeUnit.MILLISECONDS)) {
                pointr.removeListener(pointrListener)
            }
        }
    }

    /**
     * Called only from onReceive, with a non-null context, after isReady returned true.
     */
    protected abstract fun handleBroadcast(context: Context, intent: Intent)
    //endregion

    //region Adding/removing listeners
    fun addListener(context: Context, listener: T) {
        // The receiver registers only when the listener count goes from zero to one.
        if (advertiser.isListenersEmpty()) {
            registerReceiver(context)
        }
        advertiser.addListener(listener)
    }

    fun removeListener(context: Context, listener: T) {
        // The listener is removed first so the emptiness check sees the updated set.
        advertiser.removeListener(listener)
        if (advertiser.isListenersEmpty()) {
            unregisterReceiver(context)
        }
    }
    //endregion
}
