package com.brabevel.core.pathfinding.session

import com.brabevel.core.util.JniAccess

/**
 * Path session states.
 *
 * When a state changes, [PathSessionListener.onPathSessionUpdatedState] is called.
 *
 */
enum class PathSessionState(val state: Int) {

    /**
     * Initialization state.
     */
    Init(0),

    /**
     * Active state.
     */
    Active(1),

    /**
     * Path is faded.
     */
    Faded(2),

    /**
     * Destination is reached.
     */
    Arrived(3),

    /**
     * It indicates the path session terminated, e.g. due to [PathSession.abort].
     */
    Aborted(4),

    /**
     * Path session failed; see [PathSession.failureMessage].
     */
    Failed(5);

    companion object {

        /**
         * Called from native listener wrappers, so the name and the Int parameter must stay
         * unchanged.
         */
        @JniAccess(
            method = ["onPathSessionUpdatedState", "onARControllerUpdatedPathSessionState"],
            source = ["PathSessionListenerWrapper", "ARControllerListenerWrapper"]
        )
        @JvmStatic
        fun getStateFromOrdinal(ordinal: Int): PathSessionState =
            when (ordinal) {
                // Maps on the declared numbers, not enum ordinals. Keep these in step with the
                // constructor values and the native side. An unmapped number throws
                // IllegalArgumentException.
                0 -> Init
                1 -> Active
                2 -> Faded
                3 -> Arrived
                4 -> Aborted
                5 -> Failed
                else -> throw IllegalArgumentException(
                    "Undefined ${PathSessionState::class.java} ordinal. Given ordinal = $ordinal"
                )
            }
    }

}
