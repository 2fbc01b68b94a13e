package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.BoundingBox
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max

/** The camera zoom at which a site or a building fills the map, from its bounding box. */
class SiteBuildingGeometryManager(private val viewWidthPx: Double = 512.0) {
    private val zooms = HashMap<Int, Double>()

    fun computeSiteZoom(site: Site): Double = site.boundingBox?.let { zoomFor(it) } ?: DEFAULT_ZOOM
    fun computeBuildingZoom(building: Building): Double =
        zoomFor(building.boundingBox).also { zooms[building.internalIdentifier] = it }

    fun getZoomLevel(building: Building): Double? = zooms[building.internalIdentifier] ?: computeBuildingZoom(building)

    /** Web-mercator zoom at which the box's wider side spans the view (256 px tiles). */
    private fun zoomFor(box: BoundingBox): Double {
        val lonSpan = max(box.eastLongitude - box.westLongitude, 1e-6)
        val latSpan = max(box.northLatitude - box.southLatitude, 1e-6)
        val midLat = Math.toRadians((box.northLatitude + box.southLatitude) / 2)
        val span = max(lonSpan, latSpan / max(cos(midLat), 1e-6))
        return ln(viewWidthPx * 360.0 / (256.0 * span)) / ln(2.0)
    }

    companion object { private const val DEFAULT_ZOOM = 16.0 }
}
