package com.brabevel.core.pathfinding

/**
 * How paths are chosen: the shortest, the easiest (fewest level changes) or accessible only.
 */
enum class PathFindingMode {
    DEFAULT,
    EASY,
    ACCESSIBLE
}
