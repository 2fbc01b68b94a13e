package com.brabevel.core.map.models

/** How a queued camera request reaches the map. */
enum class CameraRequestType {
    Ease,
    Move,
    Animate,
    FlyOver,
    Tracking
}
