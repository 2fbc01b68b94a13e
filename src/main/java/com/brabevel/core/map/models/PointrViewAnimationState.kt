package com.brabevel.core.map.models

/** Whether a view is running an animation. */
enum class PointrViewAnimationState {
    UNDEFINED,
    ANIM
}
