/*
 * Groups mutable values for drawing a location: computed location, screen point, camera rotation,
 * accuracy radius, heading and heading accuracy.
 */
package com.brabevel.core.map.models

import android.graphics.PointF
import com.brabevel.core.positioning.model.CalculatedLocation

internal data class PTRRenderComponentInfo (
    var location: CalculatedLocation,
    var pointF: PointF,
    var cameraRotation: Float,
    var accuracyCircleRadius: Float,
    var heading: Float,
    var headingAccuracy: Double
)
