/*
 * Receives calculated locations from LocationSupplier and decides on the executor whether the user
 * marker is shown or hidden through the fragment's mapDrawableHandler. A null, invalid or LOST
 * location clears lastCalculatedLocation, hides the marker and tells the tracking handler that the
 * location was lost. A valid location is stored and shown only when it is on the fragment's
 * current level and visible in the canvas. isStarted keeps listener registration to one at a time,
 * and isEnabled turns the handler on or off.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.TaskExecutor
import com.brabevel.core.map.widget.location.LocationSupplier
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles updating the device location and drawing it on the map canvas.
 */
class MapLocationUpdateHandler(val locationSupplier: LocationSupplier,
                               mapFragment: PTRMapFragment) : LocationSupplier.Listener {

    /**
     * Last accepted location; reset to null whenever an unusable location arrives.
     */
    internal var lastCalculatedLocation: CalculatedLocation? = null

    internal val mapViewFragment = WeakReference<PTRMapFragment>(mapFragment)

    internal val executor = TaskExecutor(MapLocationUpdateHandler::class.java.toString())

    private val isStarted = AtomicBoolean(false)
    /**
     * Set by showUserPosition and cleared by the compareAndSet in hideUserPosition, so repeated
     * hides reach mapDrawableHandler only once after each show.
     */
    private val isLastLocationDisplayed = AtomicBoolean(false)

    override fun onLocationCalculated(locationModel: CalculatedLocation?) {
        executor.post(object: Runnable {
            override fun run() {
                if (locationModel == null || !locationModel.isValid ||
                        locationModel.state == CalculatedLocation.LocationState.LOST) {
                    Plog.w("Calculated location is not valid. Will remove drawable if exist")

                    lastCalculatedLocation = null
                    hideUserPosition()
                    mapViewFragment.get()?.mapTrackingModeHandler?.handleUserLocationLost()
                } else {
                    // The show-or-hide decision runs as a further executor task queued from inside
                    // the posted one.
                    executor.execute {
                        lastCalculatedLocation = locationModel
                        if (!shouldDisplayUserPosition(locationModel)) {
                            hideUserPosition()
                        } else {
                            showUserPosition(locationModel)
                        }
                    }
                }
            }
        })
    }

    internal var isEnabled = true
        set(value) {
            field = value
            if (isEnabled) {
                start()
            } else {
                if (isStarted.get()) {
                    stop()
                } else {
                    hideUserPosition()
                }
            }
        }

    internal fun hideUserPosition() = executor.execute {
        if (isLastLocationDisplayed.compareAndSet(true, false)) {
            mapViewFragment.get()?.mapDrawableHandler?.hideUserPosition()
        }
    }

    /**
     * Gives false when the canvas is unavailable, because the visibility check falls back to
     * false.
     */
    internal fun shouldDisplayUserPosition(calculatedLocation: CalculatedLocation): Boolean =
            mapViewFragment.get()?.currentLevel == calculatedLocation.level &&
                    (mapViewFragment.get()?.mapCanvas?.isLocationVisibleInMap(calculatedLocation) ?: false)

    internal fun showUserPosition(calculatedLocation: CalculatedLocation) = executor.execute {
        isLastLocationDisplayed.set(true)
        mapViewFragment.get()?.mapDrawableHandler?.showUserPosition(calculatedLocation)
    }

    fun start() {
        // Does nothing while disabled or when already started, so the listener is never added
        // twice.
        if (isEnabled && isStarted.compareAndSet(false, true)) {
            locationSupplier.addListener(this)
        }
    }

    fun stop() {
        // Only a started handler removes itself, so repeated stop calls are harmless.
        if (isStarted.compareAndSet(true, false)) {
            locationSupplier.removeListener(this)
        }
    }
}
