package com.brabevel.core.analytics.model

/**
 * Where a POI event came from; [type] is the value the analytics event carries.
 */
enum class PTRPoiEventOrigin(val type: Int) {
    Unknown(0),
    MapClick(1),
    Search(2),
    Categories(3),
    Integration(4)
}
