package com.brabevel.core.map.helpers

import com.brabevel.core.map.models.CameraRequestType
import com.mapbox.mapboxsdk.camera.CameraUpdate

/**
 * A queued camera request. [onComplete] gets null when the camera finished and a message when the
 * request was cancelled.
 */
class PTRCameraUpdateRequest(
    val cameraUpdate: CameraUpdate,
    val cameraRequestType: CameraRequestType,
    val onComplete: (String?) -> Unit
)
