/*
 * Maps one path step to the drawable resource shown for it, from its direction type, the node type
 * at that step and whether AR mode is on. Every branch picks a white variant when isArOn is true
 * and the regular one otherwise. The node type matters only for portal and inter-building
 * directions; every other direction ignores it. Unmatched combinations fall back to the
 * follow-the-line icon, so the method always returns a resource id.
 */
package com.brabevel.core.util

import com.brabevel.core.R
import com.brabevel.core.pathfinding.model.NodeType
import com.brabevel.core.pathfinding.model.PathDirectionType

object PathDirectionViewHelper {
    @JvmStatic
    fun calculateImageResForPathDirection(
        directionType: PathDirectionType,
        nodeType: NodeType,
        isArOn: Boolean
    ): Int {
        return when (directionType) {
            // Slight turns and in-place rotations share the hard-turn icon; for example,
            // TurnSlightlyLeft with AR off returns hard_left.
            PathDirectionType.TurnLeft, PathDirectionType.TurnSlightlyLeft, PathDirectionType.RotateLeft -> if (isArOn) {
                R.drawable.hard_left_white
            } else {
                R.drawable.hard_left
            }
            PathDirectionType.TurnRight, PathDirectionType.TurnSlightlyRight, PathDirectionType.RotateRight -> if (isArOn) {
                R.drawable.hard_right_white
            } else {
                R.drawable.hard_right
            }
            // Rotating back and turning back both use the rotate-back icon.
            PathDirectionType.RotateBack, PathDirectionType.TurnBack -> if (isArOn) {
                R.drawable.rotate_back_white
            } else {
                R.drawable.rotate_back
            }
            // A same-level portal shows the means of transition with no up or down arrow;
            // Escalator and Travelator share the lift icon here.
            PathDirectionType.SameLevelPortal -> when (nodeType) {
                // All three stair kinds share one stairs icon.
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.RotationalStairs -> if (isArOn) {
                    R.drawable.stairs_white
                } else {
                    R.drawable.stairs
                }
                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift, NodeType.Travelator, NodeType.Escalator -> if (isArOn) {
                    R.drawable.lift_white
                } else {
                    R.drawable.lift
                }
                // CustomTransition keeps its own icon in the same-level, upward and downward
                // branches.
                NodeType.CustomTransition -> if (isArOn) {
                    R.drawable.custom_transition_white
                } else {
                    R.drawable.custom_transition
                }
                else -> if (isArOn) {
                    R.drawable.follow_the_line_white
                } else {
                    R.drawable.follow_the_line
                }
            }
            // Upward portals use an up icon for each transport kind. Unlike the same-level branch,
            // Escalator has its own icon, and Travelator is not listed, so it reaches the else.
            // Example: UpwardPortal with Escalator and isArOn false returns escalator_up.
            PathDirectionType.UpwardPortal -> when (nodeType) {
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.RotationalStairs -> if (isArOn) {
                    R.drawable.stairs_up_white
                } else {
                    R.drawable.stairs_up
                }
                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift -> if (isArOn) {
                    R.drawable.lift_up_white
                } else {
                    R.drawable.lift_up
                }

                NodeType.Escalator -> if (isArOn) {
                    R.drawable.escalator_up_white
                } else {
                    R.drawable.escalator_up
                }
                NodeType.CustomTransition -> if (isArOn) {
                    R.drawable.custom_transition_white
                } else {
                    R.drawable.custom_transition
                }
                NodeType.Ramp -> if (isArOn) {
                    R.drawable.ramp_up_white
                } else {
                    R.drawable.ramp_up
                }
                else -> if (isArOn) {
                    R.drawable.follow_the_line_white
                } else {
                    R.drawable.follow_the_line
                }
            }
            // Mirrors the upward branch with the down icons, and the same node types fall through
            // to follow_the_line.
            PathDirectionType.DownwardPortal -> when (nodeType) {
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.RotationalStairs -> if (isArOn) {
                    R.drawable.stairs_down_white
                } else {
                    R.drawable.stairs_down
                }
                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift -> if (isArOn) {
                    R.drawable.lift_down_white
                } else {
                    R.drawable.lift_down
                }
                NodeType.Escalator -> if (isArOn) {
                    R.drawable.escalator_down_white
                } else {
                    R.drawable.escalator_down
                }
                NodeType.CustomTransition -> if (isArOn) {
                    R.drawable.custom_transition_white
                } else {
                    R.drawable.custom_transition
                }
                NodeType.Ramp -> if (isArOn) {
                    R.drawable.ramp_down_white
                } else {
                    R.drawable.ramp_down
                }
                else -> if (isArOn) {
                    R.drawable.follow_the_line_white
                } else {
                    R.drawable.follow_the_line
                }
            }
            // Entering and leaving a building reuse the custom transition icon whatever the node
            // type.
            PathDirectionType.EnterBuilding, PathDirectionType.ExitBuilding -> if (isArOn) {
                R.drawable.custom_transition_white
            } else {
                R.drawable.custom_transition
            }
            // Here the AR check wraps the node-type switch rather than the reverse. Train, Shuttle
            // and Metro all map to the shuttle station icon; for example, Metro with AR on returns
            // shuttle_station_white.
            PathDirectionType.InterBuildingPortal -> {
                if (isArOn) {
                    when (nodeType) {
                        NodeType.CustomTransition -> {
                            R.drawable.custom_transition_white
                        }
                        NodeType.Train -> {
                            R.drawable.shuttle_station_white
                        }
                        NodeType.Shuttle -> {
                            R.drawable.shuttle_station_white
                        }
                        NodeType.Metro -> {
                            R.drawable.shuttle_station_white
                        }
                        else -> {
                            R.drawable.follow_the_line_white
                        }
                    }
                } else {
                    when (nodeType) {
                        NodeType.CustomTransition -> {
                            R.drawable.custom_transition
                        }
                        NodeType.Train -> {
                            R.drawable.shuttle_station
                        }
                        NodeType.Shuttle -> {
                            R.drawable.shuttle_station
                        }
                        NodeType.Metro -> {
                            R.drawable.shuttle_station
                        }
                        else -> {
                            R.drawable.follow_the_line
                        }
                    }
                }

            }
            // Destination returns the flag icon regardless of node type.
            PathDirectionType.Destination -> if (isArOn) {
                R.drawable.destination_flag_white
            } else {
                R.drawable.destination_flag
            }
            else -> if (isArOn) {
                R.drawable.follow_the_line_white
            } else {
                R.drawable.follow_the_line
            }
        }
    }
}
