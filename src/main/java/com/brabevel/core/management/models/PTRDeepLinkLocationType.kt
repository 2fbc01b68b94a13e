package com.brabevel.core.management.models

/**
 * What kind of place a deep link names.
 */
enum class PTRDeepLinkLocationType {
    site,
    building,
    level,
    poi,
    coordinate
}
