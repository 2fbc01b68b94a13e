package com.brabevel.core.map.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

/**
 * Represents a custom marker on the [PTRMapView]
 *
 * @property identifier - a unique identifier for this marker.
 *
 * @property latitude - The latitude coordinate of this marker in WGS84 coordinate system.
 * @property longitude - The longitude coordinate of this marker in WGS84 coordinate system.
 * @property level - The level that this marker belongs to.
 * @property text - Text that should be shown on this marker's annotation.
 *
 */
open class PTRMapViewMarker(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {

    /**
     * Missing text is stored as an empty name. The nullable overlap flag is stored as -1 for
     * unset, 1 for true and 0 for false.
     */
    constructor(
        identifier: String = UUID.randomUUID().toString(),
        latitude: Double, longitude: Double, text: String? = null,
        shouldAllowOverlap: Boolean? = null, level: Level
    ) : this(
        Feature.createMarker(
            geom = GeoPoint(latitude, longitude),
            location = Location(GeoPoint(latitude, longitude), level),
            eid = identifier,
            extraAttributes = mapOf(
                "name" to (text ?: ""),
                "shouldAllowOverlap" to
                        (if (shouldAllowOverlap == null) -1 else if (shouldAllowOverlap) 1 else 0)
            )
        ).cppSharedPtr
    )

    /**
     * Same encoding as the constructor above, but the location carries no level.
     */
    constructor(
        identifier: String = UUID.randomUUID().toString(),
        latitude: Double, longitude: Double, text: String? = null,
        shouldAllowOverlap: Boolean? = null
    ) : this(
        Feature.createMarker(
            geom = GeoPoint(latitude, longitude),
            location = Location(GeoPoint(latitude, longitude)),
            eid = identifier,
            extraAttributes = mapOf(
                "name" to (text ?: ""),
                "shouldAllowOverlap" to
                        (if (shouldAllowOverlap == null) -1 else if (shouldAllowOverlap) 1 else 0)
            )
        ).cppSharedPtr
    )

    open val text: String?
        get() = title
    /**
     * These values are read on first access and then kept for the life of this object.
     */
    val latitude by lazy { location.lat }
    val longitude by lazy { location.lon }
    val level by lazy { location.level }
    val identifier by lazy { eid }
    /**
     * The stored integer is read back as a Long. Anything other than 0 or 1, including the -1
     * unset marker, becomes null.
     */
    val shouldAllowOverlap by lazy {
        when (getAttribute("shouldAllowOverlap") as Long) {
            0L -> false
            1L -> true
            else -> null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Feature

        // Markers are equal when both id and eid match.
        if (other.id != this.id || other.eid != this.eid) return false

        return true
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    internal fun newPTRMapViewMarkerWithLevel(level: Level): PTRMapViewMarker =
        PTRMapViewMarker(newFeaturePtrWithLevel(level))

}
