package co.qualerex.location.geofence

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The user's choices for the location notifications: nearby sites, and the check-out reminder. */
class GeofenceSettings(private val preferences: SharedPreferences) {
    private val nearby = MutableStateFlow(preferences.getBoolean(NEARBY, true))
    private val checkOut = MutableStateFlow(preferences.getBoolean(CHECK_OUT, true))

    val nearbyEnabledFlow: Flow<Boolean> get() = nearby

    val checkOutEnabledFlow: Flow<Boolean> get() = checkOut

    /** Whether the user wants check-out reminders when leaving a site. */
    fun checkOutNotificationsEnabled(): Boolean = checkOut.value

    /** Leaving a site is followed up (reminder or check-out) by the user's choice. */
    val isAutoCheckOutEnforced: Boolean get() = checkOut.value

    fun setNearby(enabled: Boolean) {
        preferences.edit().putBoolean(NEARBY, enabled).apply()
        nearby.value = enabled
    }

    fun setCheckOut(enabled: Boolean) {
        preferences.edit().putBoolean(CHECK_OUT, enabled).apply()
        checkOut.value = enabled
    }

    private companion object {
        const val NEARBY = "geofenceNearbyNotifications"
        const val CHECK_OUT = "geofenceCheckOutNotifications"
    }
}
