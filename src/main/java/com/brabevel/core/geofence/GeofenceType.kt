/*
 * Names the two kinds of geofence: global ones and level ones.
 */
package com.brabevel.core.geofence

enum class GeofenceType {
    GLOBAL,
    LEVEL
}
