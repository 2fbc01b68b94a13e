package co.qualerex.location.geofence

import android.os.Build

/** Switches between the ways a geofence exit is handled. */
object GeofenceFlags {
    /**
     * Before Android 10 the system reports no blocked network status, so a blocked connection
     * can't be told apart from a working one: every exit takes the blocked-connectivity path.
     */
    fun isLegacyExitFlow(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
}
