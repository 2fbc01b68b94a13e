/*
 * Lists the broad categories of a live direction with integer codes 0 to 4. The companion's map
 * lets valueOf(Int) turn a native code into an entry, and it returns null for any other code.
 */
package com.brabevel.core.pathfinding.model

import com.brabevel.core.util.JniAccess

enum class LiveDirectionType(val type: Int) {
    Straight(0),
    Turn(1),
    Transition(2),
    Arrived(3),
    Failed(4);

    @JniAccess(source = ["LiveDirection.cpp"])
    companion object {
        private val map = values().associateBy(LiveDirectionType::type)

        /*
         * The class LiveDirection also provide JNI access to this.
         */
        @JvmStatic
        @JniAccess(
            method = ["Java_com_brabevel_core_pathfinding_model_LiveDirection_getLiveDirectionType0"],
            source = [
                "Path.cpp",
                "LiveDirection.cpp"
            ]
        )
        fun valueOf(i:Int): LiveDirectionType? {
            return map[i]
        }
    }
}
