package com.brabevel.core.analytics.model

/**
 * What the user did with a POI; [type] is the value the analytics event carries.
 */
enum class PTRPoiInteractionEventAction(val type: Int) {
    Selected(0),
    Details(1)
}
