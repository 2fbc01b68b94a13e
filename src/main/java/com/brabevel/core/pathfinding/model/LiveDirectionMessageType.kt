/*
 * Lists the kinds of live-direction message, each with the integer code used by native code. The
 * companion maps codes to entries, so valueOf(Int) returns the matching entry, or null for a code
 * with no entry, such as 22.
 */
package com.brabevel.core.pathfinding.model

import com.brabevel.core.util.JniAccess

enum class LiveDirectionMessageType(val type: Int) {
    FollowTheLine(0),
    FollowTheLineToTransition(1),
    FollowTheLineToDestination(2),
    TurnLeft(3),
    TurnRight(4),
    TurnBack(5),
    TurnSlightlyLeft(6),
    TurnSlightlyRight(7),
    SameLevelTransition(8),
    DownwardTransition(9),
    UpwardTransition(10),
    InterBuildingTransition(11),
    VirtualInterBuildingTransition(12),
    Destination(13),
    Arrived(14),
    Failed(15),
    GoStraight(16),
    GoStraightToTransition(17),
    GoStraightToDestination(18),
    MoveToCalibrate(19),
    EnterBuilding(20),
    ExitBuilding(21);

    @JniAccess(source = ["LiveDirection.cpp"])
    companion object {
        /**
         * Built once from entries, and the codes 0 to 21 are unique, so each code keys exactly one
         * entry. valueOf(Int) overloads the enum's built-in valueOf(String).
         */
        private val map = entries.associateBy(LiveDirectionMessageType::type)

        /*
         * The class LiveDirection also provide JNI access to this.
         */
        @JvmStatic
        @JniAccess(
            method = ["Java_com_brabevel_core_pathfinding_model_LiveDirection_getLiveDirectionMessageType0"],
            source = [
                "Path.cpp",
                "LiveDirection.cpp"
            ]
        )
        fun valueOf(i:Int): LiveDirectionMessageType? {
            return map[i]
        }
    }
}
