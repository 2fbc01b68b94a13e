package com.brabevel.core.map.views

/** How the camera moves to a shown site, building, level or POI. */
enum class PTRMapAnimationType {
    none,
    standard,
    flyOver
}
