package com.brabevel.core.management.models

/**
 * What a deep link asks the map to do.
 */
enum class PTRDeepLinkActionType {
    site,
    building,
    level,
    poi,
    coordinate,
    category,
    pathfinding,
    staticPath
}
