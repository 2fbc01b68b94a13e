/*
 * Translates node type strings into NodeType values.
 */
package com.brabevel.core.pathfinding.model

class GraphNodeConverter {

    companion object {

        /**
         * Static on the JVM, so Java callers can use GraphNodeConverter.convertNodeToUsableType
         * directly.
         */
        @JvmStatic
        fun convertNodeToUsableType(type: String): NodeType {
            // Matching is exact and case-sensitive, and any unlisted string gives Unknown. Both
            // "angular-stairs-node" and "stairs-node" yield AngularStairs, and
            // "indoor-outdoor-transition" and "custom-transition" carry no "-node" suffix.
            return when(type) {
                "angular-stairs-node" -> NodeType.AngularStairs
                "bridge-node" -> NodeType.Bridge
                "border-control-node" -> NodeType.BorderControl
                "escalator-node" -> NodeType.Escalator
                "indoor-outdoor-transition" -> NodeType.IndoorOutdoorTransition
                "lift-node" -> NodeType.Lift
                "metro-node" -> NodeType.Metro
                "ramp-node" -> NodeType.Ramp
                "rotational-stairs-node" -> NodeType.RotationalStairs
                "security-control-node" -> NodeType.SecurityControl
                "service-lift-node" -> NodeType.ServiceLift
                "service-stairs-node" -> NodeType.ServiceStairs
                "shuttle-node" -> NodeType.Shuttle
                "skewed-lift-node" -> NodeType.SkewedLift
                "stairs-node" -> NodeType.AngularStairs
                "steps-node" -> NodeType.Steps
                "train-node" -> NodeType.Train
                "travelator-node" -> NodeType.Travelator
                "custom-transition" -> NodeType.CustomTransition
                else -> NodeType.Unknown
            }
        }
    }
}
