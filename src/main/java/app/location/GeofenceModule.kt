/*
 * Factory functions for geofence wiring: a dismiss action built from the reminder scheduler,
 * geofence monitor, dialog controller and device-state trackers, and the location repository
 * exposed as a LocationSource.
 */
package app.location

import app.device.ConnectivityMonitor
import app.device.PowerSaveMonitor
import co.qualerex.location.LocationRepository
import co.qualerex.location.geofence.CheckOutDialogController
import co.qualerex.location.geofence.GeofenceMonitor

class GeofenceModule {
    fun createDismissAction(
        reminderScheduler: ExitSiteReminderScheduler,
        geofenceProcessor: GeofenceMonitor,
        exitSiteDialogController: CheckOutDialogController,
        locationProviders: LocationAwareLoader,
        locationModeTracker: LocationModeTracker,
        batterySaver: PowerSaveMonitor,
        connectivity: ConnectivityMonitor
    ): () -> Unit {
        return {}
    }
    /**
     * A plain cast, not a conversion: it throws ClassCastException at the call if the repository
     * does not implement LocationSource.
     */
    fun toLocations( locations: LocationRepository ) = locations as LocationSource
}
