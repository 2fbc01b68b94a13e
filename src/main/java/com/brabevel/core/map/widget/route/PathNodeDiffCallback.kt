/*
 * Compares route step nodes for list diffing by variant and key value: path nodes by direction,
 * distance nodes by meters; estimatedDuration is ignored.
 */
package com.brabevel.core.map.widget.route

import androidx.recyclerview.widget.DiffUtil

internal class PathNodeDiffCallback: DiffUtil.ItemCallback<RouteStepNode>() {

    /**
     * Identity uses the content test, so any changed node is treated as a removal plus an
     * insertion, not an update in place.
     */
    override fun areItemsTheSame(oldItem: RouteStepNode, newItem: RouteStepNode): Boolean = areContentsTheSame(oldItem, newItem)

    override fun areContentsTheSame(oldItem: RouteStepNode, newItem: RouteStepNode): Boolean {
        return when (oldItem){
            is RouteStepNode.PathNode -> {
                newItem is RouteStepNode.PathNode && oldItem.pathDirection == newItem.pathDirection
            }
            is RouteStepNode.DistanceNode -> {
                newItem is RouteStepNode.DistanceNode && oldItem.distanceInMeters == newItem.distanceInMeters
            }
        }
    }
}
