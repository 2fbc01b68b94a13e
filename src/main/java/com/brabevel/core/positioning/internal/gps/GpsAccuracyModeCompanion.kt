package com.brabevel.core.positioning.internal.gps

/**
 * Companion of [GpsAccuracyMode]; the modes themselves are its int constants.
 */
object GpsAccuracyModeCompanion
