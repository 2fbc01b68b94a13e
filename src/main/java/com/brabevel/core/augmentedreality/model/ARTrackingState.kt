/*
 * Converts native ordinals 0, 1 and 2 into NotAvailable, Limited and Normal, the same numbers held
 * in each state field. Any other ordinal throws IllegalArgumentException naming the class and the
 * value given.
 */
package com.brabevel.core.augmentedreality.model

import com.brabevel.core.util.JniAccess

/**
 * Tracking state of the AR camera, mapped from the native ordinal.
 */
enum class ARTrackingState(val state: Int) {
    NotAvailable(0),
    Limited(1),
    Normal(2);

    companion object {
        @JvmStatic
        @JniAccess(method = ["onARControllerUpdatedCameraTransform"], source = ["ARControllerListenerWrapper"])
        fun getStateFromOrdinal(ordinal: Int): ARTrackingState {
            when (ordinal) {
                0 -> return NotAvailable
                1 -> return Limited
                2 -> return Normal
                else -> throw IllegalArgumentException("Undefined " + ARTrackingState::class.java + " ordinal. Given ordinal = " + ordinal)
            }
        }
    }

}
