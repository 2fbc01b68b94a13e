/*
 * Rows of the direction list: a step with its direction and duration, or a distance in meters.
 */
package com.brabevel.core.map.widget.route

import com.brabevel.core.pathfinding.model.PathDirection

internal sealed class RouteStepNode {

    data class PathNode(val pathDirection: PathDirection, val estimatedDuration: Int): RouteStepNode()

    data class DistanceNode(val distanceInMeters: Int): RouteStepNode()
}
