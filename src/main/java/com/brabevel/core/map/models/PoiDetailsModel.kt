/*
 * Holds a POI with its route duration, routing flag and mutable selection, routing-progress and
 * position state.
 */
package com.brabevel.core.map.models

import com.brabevel.core.poi.models.Poi

data class PoiDetailsModel(
    val poi: Poi,
    var duration: Int,
    val routingEnabled: Boolean,
    var isSelected: Boolean = false,
    var isCalculatingRoute: Boolean = false,
    var position: Int = 0
)
