/*
 * Converts native ordinals 0 to 4 into None, Initializing, ExcessiveMotion, InsufficientFeatures
 * and Relocalizing, the same numbers held in each state field.
 */
package com.brabevel.core.augmentedreality.model

import com.brabevel.core.util.JniAccess

/**
 * Reason for the current AR tracking state, mapped from the native ordinal.
 */
enum class ARTrackingStateReason(val state: Int) {
    None(0),
    Initializing(1),
    ExcessiveMotion(2),
    InsufficientFeatures(3),
    Relocalizing(4);

    companion object {
        @JvmStatic
        @JniAccess(method = ["onARControllerChangedState"], source = ["ARControllerListenerWrapper.cpp"])
        fun getStateFromOrdinal(ordinal: Int): ARTrackingStateReason {
            // The mapping is written out case by case rather than taken from entries, so an
            // ordinal outside 0 to 4, such as 5 or -1, throws IllegalArgumentException.
            when (ordinal) {
                0 -> return None
                1 -> return Initializing
                2 -> return ExcessiveMotion
                3 -> return InsufficientFeatures
                4 -> return Relocalizing
                else -> throw IllegalArgumentException("Undefined " + ARTrackingStateReason::class.java + " ordinal. Given ordinal = " + ordinal)
            }
        }
    }

}
