/*
 * Lists node kinds with integer codes from -1 to 20, and the companion's map lets valueOf(Int)
 * convert a native code into an entry.
 */
package com.brabevel.core.pathfinding.model

import com.brabevel.core.util.JniAccess

@JniAccess(source = ["NodeBase.cpp"])
enum class NodeType(val type: Int) {
    /**
     * Unknown has the explicit code -1, so valueOf(-1) returns Unknown, while a code outside -1 to
     * 20, such as 21, returns null.
     */
    Unknown(-1),
    Regular(0),
    Rotation(1),
    Turn(2),
    Lift(3),
    Escalator(4),
    Travelator(5),
    AngularStairs(6),
    RotationalStairs(7),
    ServiceLift(8),
    SkewedLift(9),
    SecurityControl(10),
    BorderControl(11),
    Ramp(12),
    Steps(13),
    ServiceStairs(14),
    Train(15),
    Shuttle(16),
    Metro(17),
    Bridge(18),
    CustomTransition(19),
    IndoorOutdoorTransition(20);

    @JniAccess(source = ["NodeBase.cpp"])
    companion object {
        private val map = values().associateBy(NodeType::type)

        /*
         * The class NodeBase also provide JNI access to this.
         */
        @JvmStatic
        @JniAccess(
            method = ["Java_com_brabevel_core_pathfinding_model_NodeBase_getNodeType0"],
            source = ["NodeBase.cpp"]
        )
        fun valueOf(i:Int): NodeType? {
            return map[i]
        }
    }
}
