/*
 * Holds one coordinate pair as Doubles; the Float constructor widens both values and then
 * delegates to the primary constructor.
 */
package com.brabevel.core.dataaccess.models.geofence

import com.brabevel.core.positioning.model.PositioningTypes

/**
 * A latitude/longitude pair; INVALID_POSITION in either means "not known".
 */
data class LatLon(val latitude: Double, val longitude: Double) {

    constructor(latitude: Float, longitude: Float) : this(latitude.toDouble(), longitude.toDouble())

    /**
     * Uses exact Double equality, so a value that is only near the marker counts as valid.
     */
    fun isValid(): Boolean =
        latitude != PositioningTypes.INVALID_POSITION.toDouble() && longitude != PositioningTypes.INVALID_POSITION.toDouble()
}
