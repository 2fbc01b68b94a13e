package com.brabevel

import com.brabevel.core.map.models.CameraRequestType
import com.brabevel.core.map.helpers.PTRCameraUpdate
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest
import com.brabevel.core.nativecore.wrappers.Plog
import com.mapbox.mapboxsdk.geometry.LatLngBounds

/** Completion of an eased camera move: hands the result (null or the error reason) on. */
internal class EaseCallbackAdapter(private val onComplete: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(error: String?) = onComplete(error)
}

/** Completion of an animated camera move: hands the result (null or the error reason) on. */
internal class AnimateCallbackAdapter(private val onComplete: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(error: String?) = onComplete(error)
}

/**
 * Second step of a fly-over: once the camera stands north-up over the bounds, it animates down to
 * the target zoom at the fly-over tilt; onComplete gets that step's result. A failed first step ends
 * the fly-over with its error.
 */
internal class FlyOverCallback(
    private val bounds: LatLngBounds,
    private val zoom: Double,
    private val onComplete: (String?) -> Unit
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error != null) return onComplete(error)
        val update = PTRCameraUpdate(0.0, bounds.center, CameraController.getFlyOverTiltAngle(), zoom)
        CameraController.enqueueRequest(PTRCameraUpdateRequest(update, CameraRequestType.Animate, onComplete))
    }
}

/** Completion of a tracking camera step: failures are only logged, the next location moves it again. */
internal object TrackingCallback : (String?) -> Unit {
    override fun invoke(error: String?) { if (error != null) Plog.v("Tracking camera update failed: $error") }
}

/** Completion that nothing waits for. */
internal object NoOpCallback : (String?) -> Unit {
    override fun invoke(error: String?) {}
}

/** Completion of the path-tracking resume animation: failures are logged. */
internal object AnimationEndCallback : (String?) -> Unit {
    override fun invoke(error: String?) { if (error != null) Plog.e("Camera animation failed: $error") }
}
