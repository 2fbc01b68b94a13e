package com.brabevel.core.management

import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.JniAccess

/**
 * The geofences of the loaded content, and the enter and exit events of the user's position.
 */
interface GeofenceManager : Advertiser<GeofenceManager.Listener> {

    @JniAccess(source = ["GeofenceManagerListenerWrapper.h"])
    interface Listener : PTRListener {
        fun onGeofenceManagerEnteredGeofence(geofence: Geofence) {}
        fun onGeofenceManagerExitedGeofence(geofence: Geofence) {}
    }

    val globalGeofences: List<Geofence>

    val insideGeofences: List<Geofence>

    fun getLevelGeofences(site: Site): List<Geofence>
}
