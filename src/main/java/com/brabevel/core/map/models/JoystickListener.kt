package com.brabevel.core.map.models

import com.brabevel.core.management.models.Level

/**
 * What the debug joystick asks of the map it sits on: the level shown (a new pin goes there) and
 * the map's rotation in degrees (so that "up" on the pad is "up" on the screen).
 */
interface JoystickListener {
    fun onJoystickRequestedDisplayedLevel(): Level?
    fun onJoystickRequestedDisplayedRotation(): Double?
}
