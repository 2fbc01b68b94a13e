/*
 * Row model for one route direction. Two rows are equal when they have the same icon and message
 * and their distances differ by at most 1, so small distance changes do not count as a different
 * item.
 */
package com.brabevel.core.map.viewmodels.route

import androidx.annotation.DrawableRes
import com.brabevel.core.pathfinding.model.PathDirection
import kotlin.math.abs

data class RouteItemViewModel(@DrawableRes val directionIconRes:Int, val directionMessage:String, val pathDirection: PathDirection?){

    private val distanceTolerance = 1f

    // Distances that differ by no more than the tolerance count as equal
    override fun equals(other: Any?): Boolean {
        if (other is RouteItemViewModel){
            return if (other.directionIconRes == directionIconRes && other.directionMessage == directionMessage){
                // A missing pathDirection counts as distance 0. For example, 10.4 and 11.3 differ
                // by 0.9 and are equal, while 10 and 11.5 differ by 1.5 and are not.
                !(abs((other.pathDirection?.distanceInMeters ?: 0f) - (pathDirection?.distanceInMeters ?: 0f)) > distanceTolerance)
            }else false
        }
        return false
    }

    /**
     * Distance is left out of the hash, so two rows that are equal within the tolerance still
     * share a hash code.
     */
    override fun hashCode(): Int {
        var result = directionIconRes
        result = 31 * result + directionMessage.hashCode()
        return result
    }

    override fun toString():String{
        return "Message: $directionMessage - Distance: ${pathDirection?.distanceInMeters}"
    }
}
