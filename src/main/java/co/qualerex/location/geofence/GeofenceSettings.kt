package co.qualerex.location.geofence

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The user's geofence switches, kept in the app's preferences: nearby-site and check-out notifications. */
class GeofenceSettings(private val preferences: SharedPreferences) {
    private val nearby = MutableStateFlow(preferences.getBoolean("geofenceNearbyEnabled", true))
    private val checkOut = MutableStateFlow(preferences.getBoolean("geofenceCheckOutEnabled", true))

    val nearbyEnabledFlow: StateFlow<Boolean> = nearby.asStateFlow()
    val checkOutEnabledFlow: StateFlow<Boolean> = checkOut.asStateFlow()

    fun setNearby(enabled: Boolean) {
        preferences.edit().putBoolean("geofenceNearbyEnabled", enabled).apply()
        nearby.value = enabled
    }

    fun setCheckOut(enabled: Boolean) {
        preferences.edit().putBoolean("geofenceCheckOutEnabled", enabled).apply()
        checkOut.value = enabled
    }
}
