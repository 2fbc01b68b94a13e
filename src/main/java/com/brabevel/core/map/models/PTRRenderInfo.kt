/*
 * Holds flags for showing blue dot, accuracy circle and heading arrow, plus optional component
 * data.
 */
package com.brabevel.core.map.models

internal data class PTRRenderInfo (
    var shouldShowBlueDot: Boolean,
    var shouldShowAccuracyCircle: Boolean,
    var shouldShowHeadingArrow: Boolean,
    var componentInfo: PTRRenderComponentInfo?
)
