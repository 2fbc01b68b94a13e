/*
 * Turns broadcasts that carry Play services location results into callbacks for registered
 * listeners. Listeners are added and removed through the companion object, whose one advertiser is
 * shared by every receiver instance. handleBroadcast ignores other actions, extracts the
 * LocationResult and drops missing or empty results. It then submits each listener's callback as a
 * task on a cached thread pool, so callbacks run off the broadcast thread and in no fixed order.
 */
package com.brabevel.core.receiver

import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Listens to GPS location updates.
 */
class GpsBroadcastReceiver : PointrBroadcastReceiver<GpsBroadcastReceiver.Listener>() {

    companion object {
        const val ACTION_PROCESS_UPDATES: String = "com.brabevel.core.receiver.GpsBroadcastReceiver.action.PROCESS_UPDATES"

        /**
         * This advertiser sits in the companion, so a listener added here is notified by any
         * receiver instance that handles a broadcast.
         */
        private val advertiserImpl = PTRAdvertiserImpl<Listener>()

        fun addGpsListener(listener: Listener) {
            advertiserImpl.addListener(listener)
        }

        fun removeGpsListener(listener: Listener) {
            advertiserImpl.removeListener(listener)
        }
    }

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so a slow listener does
     * not hold up the others.
     */
    private val listenerThreadPool: ExecutorService = Executors.newCachedThreadPool()

    override fun handleBroadcast(context: Context, intent: Intent) {
        // Broadcasts with any other action, or with no action, are ignored silently.
        if (ACTION_PROCESS_UPDATES != intent.action) return

        Plog.v("Processing GPS location updates")
        try {
            val result = LocationResult.extractResult(intent)
            if (result != null) {
                val locations = result.locations
                if (locations.isEmpty()) {
                    Plog.w("No GPS location returned")
                    return
                }

                // The same locations list is handed to every listener. Each submitted task calls
                // one listener.
                advertiserImpl.advertise { listener ->
                    listenerThreadPool.submit {
                        listener.onGpsLocationsReceived(locations)
                    }
                }
            } else {
                Plog.w("No GPS location result")
            }
        } catch (e: Exception) {
            // Exceptions from extraction are logged and swallowed here. Exceptions thrown inside
            // listener callbacks run on pool threads and end up in the discarded Future, so they
            // never reach this catch.
            Plog.e("Cannot get GPS location updates due to: ${e.message}")
        }
    }

    /**
     * Events while listening for GPS position changes
     */
    interface Listener : PointrBroadcastReceiver.Listener {
        /**
         * Called from the receiver when new GPS location updates are received.
         *
         * @param locations A list of the new GPS locations
         */
        fun onGpsLocationsReceived(locations: List<Location>)
    }
}
