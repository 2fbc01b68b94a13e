package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.BoundingBox

/**
 * Represents the geographic bounds that may be displayed on the map viewport simultaneously.
 */
data class PTRMapViewBounds(
    override val northLatitude: Double, override val eastLongitude: Double,
    override val southLatitude: Double, override val westLongitude: Double
) : BoundingBox(northLatitude, eastLongitude, southLatitude, westLongitude) {

    companion object {
        /**
         * Bounds are inclusive: an edge exactly at ±90 latitude or ±180 longitude passes.
         */
        fun checkBoundingBoxRange(boundingBox: BoundingBox): Boolean =
            boundingBox.run {
                !(northLatitude > 90.0) && !(northLatitude < -90.0)
                        && !(southLatitude > 90.0) && !(southLatitude < -90.0)
                        && !(eastLongitude > 180.0) && !(eastLongitude < -180.0)
                        && !(westLongitude > 180.0) && !(westLongitude < -180.0)
            }

        internal fun ofLatLngBounds(latLngBounds: LatLngBounds) = latLngBounds.run {
            PTRMapViewBounds(latNorth, lonEast, latSouth, lonWest)
        }

        /**
         * Creates a new [PTRMapViewBounds] from given [site].
         *
         * @return Returns a valid [PTRMapViewBounds] in case the site has valid [Site.boundingBox]. Returns `null` otherwise.
         */
        fun ofSite(site: Site): PTRMapViewBounds? =
            site.boundingBox.run {
                // A site may have no bounding box; missing or out-of-range boxes both give null.
                return if (this != null && checkBoundingBoxRange(this)) {
                    PTRMapViewBounds(northLatitude, eastLongitude, southLatitude, westLongitude)
                } else {
                    null
                }
            }

        /**
         * Creates a new [PTRMapViewBounds] from give [building].
         *
         * @return Returns a valid [PTRMapViewBounds] in case the building has valid [Building.boundingBox]. Returns `null` otherwise.
         */
        fun ofBuilding(building: Building): PTRMapViewBounds? {
            return building.boundingBox.run {
                // The building's box is used without a null check, unlike the site variant.
                return if (checkBoundingBoxRange(this)) {
                    PTRMapViewBounds(northLatitude, eastLongitude, southLatitude, westLongitude)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Built once at construction; the spans, intersect and union all work from this.
     */
    internal val latLngBounds =
        LatLngBounds.from(northLatitude, eastLongitude, southLatitude, westLongitude)

    val latitudeSpan by lazy { latLngBounds.latitudeSpan }
    val longitudeSpan by lazy { latLngBounds.longitudeSpan }

    fun intersect(other: PTRMapViewBounds): PTRMapViewBounds? {
        // A null from the Mapbox intersection is passed through, so non-overlapping bounds give
        // null.
        return latLngBounds.intersect(other.latLngBounds)?.run {
            PTRMapViewBounds(latNorth, lonEast, latSouth, lonWest)
        }
    }

    fun union(other: PTRMapViewBounds): PTRMapViewBounds {
        // The result is rebuilt from the union's edges, so it passes through the same construction
        // as any other bounds.
        return latLngBounds.union(other.latLngBounds).run {
            PTRMapViewBounds(latNorth, lonEast, latSouth, lonWest)
        }
    }
}
