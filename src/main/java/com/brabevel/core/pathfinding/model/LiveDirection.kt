/*
 * Wraps a native live-direction object held through a CppSharedPtr and exposes its fields to
 * Kotlin. Each field is read through a named NativeCore call that passes the handle, and the lazy
 * properties keep the first result for the life of the instance. The icon getter turns the cached
 * message type and transition node type into a drawable resource. isSameExceptDistance compares
 * two instances field by field. The companion's initializer loads the native library before any of
 * these calls can run.
 */
package com.brabevel.core.pathfinding.model

import com.brabevel.core.R
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(source = [
    "LiveDirection.cpp",
    "PathSession.cpp",
    "PathSessionListenerWrapper.h"
])
class LiveDirection(val cppSharedPtr: CppSharedPtr) {

    companion object {
        init {
            // Runs when the class is first initialized, so the library is loaded before an
            // instance exists and before any native call below.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * Like the other lazy properties, this reaches native code only on its first read, and later
     * reads return the cached value even if the native object changes. Kotlin's default lazy is
     * synchronized, so concurrent first reads fetch once.
     */
    val type by lazy { getLiveDirectionType0() }

    /**
     * Sentence that describes the live direction to be displayed through this class.
     */
    val message by lazy { getLiveDirectionMessage0() }

    val messageType by lazy { getLiveDirectionMessageType0() }

    val distance by lazy { getLiveDirectionDistance0() }

    val time by lazy { getLiveDirectionTime0() }

    /**
     * The native side returns the transition as a string, and GraphNodeConverter turns it into the
     * value that icon compares against NodeType constants.
     */
    val transitionType by lazy { GraphNodeConverter.convertNodeToUsableType(getTransitionType0()) }

    val shouldDisplayDistance by lazy { getShouldDisplayDistance0() }

    /**
     * Each private getter defaults ptr to this instance's handle, and the name string selects the
     * native function. Generic call results are cast to the declared type, while numbers and flags
     * go through callDouble and callBoolean.
     */
    private fun getLiveDirectionType0(ptr: CppSharedPtr = cppSharedPtr): LiveDirectionType = multiplatform.NativeCore.call("LiveDirection.getLiveDirectionType0", ptr) as LiveDirectionType

    private fun getLiveDirectionMessage0(ptr: CppSharedPtr = cppSharedPtr): String = multiplatform.NativeCore.call("LiveDirection.getLiveDirectionMessage0", ptr) as String

    private fun getLiveDirectionMessageType0(ptr: CppSharedPtr = cppSharedPtr): LiveDirectionMessageType = multiplatform.NativeCore.call("LiveDirection.getLiveDirectionMessageType0", ptr) as LiveDirectionMessageType

    private fun getLiveDirectionDistance0(ptr: CppSharedPtr = cppSharedPtr): Double = multiplatform.NativeCore.callDouble("LiveDirection.getLiveDirectionDistance0", ptr)

    private fun getLiveDirectionTime0(ptr: CppSharedPtr = cppSharedPtr): Double = multiplatform.NativeCore.callDouble("LiveDirection.getLiveDirectionTime0", ptr)

    private fun getTransitionType0(ptr: CppSharedPtr = cppSharedPtr): String = multiplatform.NativeCore.call("LiveDirection.getTransitionType0", ptr) as String

    private fun getShouldDisplayDistance0(ptr: CppSharedPtr = cppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("LiveDirection.getShouldDisplayDistance0", ptr)

    /**
     * Recomputed on each read, but it only reads the cached messageType and transitionType.
     * Transition message types choose by node type: DownwardTransition with Escalator gives
     * escalator_down_white, while DownwardTransition with Regular falls through to
     * follow_the_line_white.
     */
    val icon: Int
        get() = when (messageType) {
            LiveDirectionMessageType.DownwardTransition -> when (transitionType) {
                NodeType.CustomTransition -> R.drawable.custom_transition_white
                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift -> R.drawable.lift_down_white
                NodeType.Escalator -> R.drawable.escalator_down_white
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.Steps, NodeType.RotationalStairs -> R.drawable.stairs_down_white
                NodeType.Ramp -> R.drawable.ramp_down_white
                NodeType.Travelator, NodeType.Bridge -> R.drawable.custom_transition_white
                else -> R.drawable.follow_the_line_white
            }
            LiveDirectionMessageType.UpwardTransition -> when (transitionType) {
                NodeType.CustomTransition -> R.drawable.custom_transition_white
                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift -> R.drawable.lift_up_white
                NodeType.Escalator -> R.drawable.escalator_up_white
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.Steps, NodeType.RotationalStairs -> R.drawable.stairs_up_white
                NodeType.Ramp -> R.drawable.ramp_up_white
                NodeType.Travelator, NodeType.Bridge -> R.drawable.custom_transition_white
                else -> R.drawable.follow_the_line_white
            }
            // Slight and full turns share one icon per side.
            LiveDirectionMessageType.TurnSlightlyRight, LiveDirectionMessageType.TurnRight -> R.drawable.hard_right_white
            LiveDirectionMessageType.TurnSlightlyLeft, LiveDirectionMessageType.TurnLeft -> R.drawable.hard_left_white
            LiveDirectionMessageType.TurnBack -> R.drawable.rotate_back_white
            LiveDirectionMessageType.FollowTheLine -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.FollowTheLineToTransition -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.FollowTheLineToDestination -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.GoStraight -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.GoStraightToTransition -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.GoStraightToDestination -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.Destination -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.Arrived -> R.drawable.destination_flag_white
            LiveDirectionMessageType.Failed -> R.drawable.follow_the_line_white
            // Only these four node types get the custom transition icon for a same-level
            // transition, and any other type, including Lift, gets the follow-the-line icon.
            LiveDirectionMessageType.SameLevelTransition -> when (transitionType) {
                NodeType.CustomTransition -> R.drawable.custom_transition_white
                NodeType.SecurityControl -> R.drawable.custom_transition_white
                NodeType.BorderControl -> R.drawable.custom_transition_white
                NodeType.Travelator -> R.drawable.custom_transition_white
                else -> R.drawable.follow_the_line_white
            }
            LiveDirectionMessageType.InterBuildingTransition -> when (transitionType) {
                NodeType.CustomTransition -> R.drawable.custom_transition_white
                NodeType.Train, NodeType.Shuttle, NodeType.Metro -> R.drawable.shuttle_station_white
                else -> R.drawable.follow_the_line_white
            }
            // Message types without a branch, such as VirtualInterBuildingTransition and
            // MoveToCalibrate, reach the final else and get the follow-the-line icon.
            LiveDirectionMessageType.EnterBuilding -> R.drawable.custom_transition_white
            LiveDirectionMessageType.ExitBuilding -> R.drawable.custom_transition_white
            else -> R.drawable.follow_the_line_white
        }

    /**
     * Returns false for null. Otherwise it returns true only when type, messageType,
     * shouldDisplayDistance, transitionType and message all match, and it ignores distance and
     * time. Reading these properties may trigger their first native fetch on either instance.
     */
    fun isSameExceptDistance(direction: LiveDirection?): Boolean {
        if (direction == null) return false

        if (type != direction.type
            || messageType != direction.messageType
            || shouldDisplayDistance != direction.shouldDisplayDistance
            || transitionType != direction.transitionType
        ) {
            return false
        }

        // Checked last, so when an earlier field differs, neither message is read here.
        return message == direction.message
    }
}
