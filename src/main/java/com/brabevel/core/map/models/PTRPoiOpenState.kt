package com.brabevel.core.map.models

/**
 * Whether a POI is open now, judged from its opening hours.
 */
enum class PTRPoiOpenState {
    open,
    closed,
    opensSoon,
    closesSoon,
    unknown,
    open247
}
