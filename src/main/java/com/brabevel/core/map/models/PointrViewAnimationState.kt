package com.brabevel.core.map.models

/** Whether a view is running an animation. */
enum class PointrViewAnimationState {
    UNDEFINED,
    ANIM,
    ANIM_STATE_SHOWING,
    ANIM_STATE_HIDING
}
