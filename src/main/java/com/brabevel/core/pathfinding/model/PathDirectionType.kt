/*
 * Lists the kinds of direction a path step can have, each tied to an integer code shared with
 * native code, and maps codes back to constants.
 */
package com.brabevel.core.pathfinding.model

import com.brabevel.core.util.JniAccess

@JniAccess(
    source = ["PathSession.cpp", "PathDirection.cpp"]
)
enum class PathDirectionType(val type: Int) {
        InvalidDirectionType(-1),
        TurnSlightlyLeft(0),
        TurnLeft(1),
        TurnSlightlyRight(2),
        TurnRight(3),
        RotateBack(4),
        RotateRight(5),
        RotateLeft(6),
        SameLevelPortal(7),
        UpwardPortal(8),
        DownwardPortal(9),
        InterBuildingPortal(10),
        Destination(11),
        TurnBack(12),
        EnterBuilding(13),
        ExitBuilding(14);

        @JniAccess(
            source = ["PathSession.cpp", "PathDirection.cpp"]
        )
        companion object {
            /**
             * Built once from values(). Because every code is distinct, each code maps to exactly
             * one constant.
             */
            private val map = values().associateBy(PathDirectionType::type)
            @JvmStatic
            @JniAccess(
                method = ["Java_com_brabevel_core_pathfinding_model_PathDirection_getDirectionType0"],
                source = ["PathSession.cpp", "PathDirection.cpp"]
            )
            /**
             * Returns null for codes with no constant; for example, valueOf(8) gives UpwardPortal
             * but valueOf(15) gives null.
             */
            fun valueOf(i: Int): PathDirectionType? = map[i]
        }
}
