package com.brabevel.core.map.handlers

import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.session.PathSession
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * Holds the fragment weakly so a pending timer does not keep it alive; once it is collected, the
 * task changes no mode and does not reschedule.
 */
internal class PathTrackingModeFocusHandler(val mapWidgetFragment:WeakReference<PTRMapWidgetFragment>){
    private var timer: Timer?=null

    /**
     * Cancels the timer
     */
    @Synchronized
    fun cancel() {
        try {
            timer?.cancel()
        }
        catch (e: Exception){}
        timer = null

    }

    /**
     * This method cancels the timer and if there is a path session, it will start again the timer
     */
    @Synchronized
    fun reset() {
        cancel()

        val mapWidgetFrag:PTRMapWidgetFragment? = mapWidgetFragment.get()
        val currentPathSession: PathSession? = mapWidgetFrag?.mapFragment?.currentPathSession

        if (currentPathSession != null)
            start()
    }

    /**
     * This method starts the timer; after 3 seconds it switches the tracking mode
     * back to path tracking and resets itself
     */
    @Synchronized
    fun start() {
        cancel()

        // A new Timer is needed on every start because a cancelled java.util.Timer rejects further
        // scheduling.
        val newTimer = Timer()
        timer = newTimer
        val task = object : TimerTask() {
            override fun run() {
                val pm = Pointr.getPointr()?.positionManager
                pm?.currentCalculatedLocation?.let {latestValidatedLocation->

                    val mapWidgetFrag: PTRMapWidgetFragment? = mapWidgetFragment.get()
                    val tmw = mapWidgetFrag?.mapFragment?.trackingModeWorker

                    // Indoor validity takes precedence over geo validity; a location that is
                    // neither leaves the mode as it is.
                    if (latestValidatedLocation.isValid) {
                        if (tmw?.currentMode !== MapTrackingMode.PATH_TRACKING)
                            tmw?.currentMode= MapTrackingMode.PATH_TRACKING
                    }
                    else if (latestValidatedLocation.isGeoValid) {
                        if (tmw?.currentMode !== MapTrackingMode.OUTDOOR_PATH_TRACKING)
                            tmw?.currentMode = MapTrackingMode.OUTDOOR_PATH_TRACKING
                    }
                }

                // Re-arms the 3000 ms check only while a path session exists, so the loop ends
                // with the session and only while this timer is still the current one.
                synchronized(this@PathTrackingModeFocusHandler) {
                    if (timer === newTimer)
                        reset()
                }
            }
        }

        timer?.schedule(task, 3000)
    }

}
