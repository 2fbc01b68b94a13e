/*
 * Carries one geofence service event: an optional id and timestamp, the circle involved, and a
 * mutable integer event type.
 */
package com.brabevel.core.geofence

import com.brabevel.core.geometry.GeoCircle
import com.brabevel.core.util.JniAccess

@JniAccess(
    source = ["LocationDataSupplierWrapper.h"],
    method = ["constructor"]
)
class GeofenceServiceEvent(
        val id: String?,
        val geoCircle: GeoCircle,
        var eventType: Int,
        val timestamp: Long?
)
