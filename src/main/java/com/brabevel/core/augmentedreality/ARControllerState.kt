/*
 * Turns the integer that native code reports into a controller state: 0 gives Stopped and 1 gives
 * Started, matching each entry's state field, and any other value throws IllegalArgumentException.
 */
package com.brabevel.core.augmentedreality

import com.brabevel.core.util.JniAccess

enum class ARControllerState(val state: Int) {
    Stopped(0),
    Started(1);

    companion object {
        @JvmStatic
        @JniAccess(method = ["onARControllerChangedState"], source = ["ARControllerListenerWrapper.cpp"])
        fun getStateFromOrdinal(ordinal: Int): ARControllerState {
            when (ordinal) {
                0 -> return Stopped
                1 -> return Started
                else -> throw IllegalArgumentException("Undefined " + ARControllerState::class.java + " ordinal. Given ordinal = " + ordinal)
            }
        }
    }
}
