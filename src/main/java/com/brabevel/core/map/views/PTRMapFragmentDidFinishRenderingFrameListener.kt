package com.brabevel.core.map.views

import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.CameraController
import com.brabevel.core.map.models.PTRBaseError

/**
 * After the map finished loading the tiles, this event will be used to determine this in order to
 * remove listeners/callbacks that were awaiting this event, along with cancelling any time outs.
 *
 */
internal fun PTRMapFragmentDidFinishRenderingFrameListener(fragment: PTRMapFragment, callback: ((PTRBaseError?) -> Unit)?) = object : MapView.OnDidFinishRenderingFrameListener {
    override fun onDidFinishRenderingFrame(success: Boolean) {
        // Failed frames, and frames rendered while the camera lock is set, are ignored; the
        // listener stays registered until a successful unlocked frame arrives.
        if (success && !CameraController.getCameraLockFlag().get()) {
            fragment.loadTileTimeoutRunner?.cancel(true)

            // Removing itself means the callback fires at most once.
            fragment.mapView?.removeOnDidFinishRenderingFrameListener(this)

            callback?.invoke(null)
        }
    }
}
