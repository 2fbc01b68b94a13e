/*
 * Reports the device location mode to analytics once at construction and again on every
 * MODE_CHANGED_ACTION broadcast. getMode reads Settings.Secure.LOCATION_MODE and maps it through
 * LocationMode.fromValue. A failed read gives null, which is reported as "Undefined".
 */
package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.provider.Settings
import tracking.Analytics
import events.LocationModeEvent
import logging.Logger

class LocationModeTracker(
    private val context: Context,
    private val analytics: Analytics
) {
    private val logger = Logger( LocationModeTracker::class.java.name )

    init {
        context.registerReceiver( object : BroadcastReceiver() {
            override fun onReceive( context: Context, intent: Intent ) {
                reportMode()
            }
        }, IntentFilter( LocationManager.MODE_CHANGED_ACTION) )

        // Sends an initial report, because the broadcast only arrives when the mode changes.
        reportMode()
    }

    fun getMode(): LocationMode? {
        // Settings.Secure.getInt throws SettingNotFoundException when the setting is absent;
        // runCatching turns that, and any other exception, into null.
        return runCatching {
            LocationMode.fromValue(
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
            )
        }.getOrNull()
    }

    private fun reportMode() {
        // Reports only the case's class name, such as "LocationModeHighAccuracy", so the raw int
        // inside a LocationModeOther is not sent.
        val locationMode = getMode()?.let { it::class.java.simpleName } ?: "Undefined"
        analytics.track( LocationModeEvent( locationMode ) )
    }
}
