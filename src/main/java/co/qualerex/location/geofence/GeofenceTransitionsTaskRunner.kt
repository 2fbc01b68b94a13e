package co.qualerex.location.geofence

import checkin.CheckInUseCase
import co.qualerex.pass.PassController
import co.qualerex.site.NearbyNotifications
import co.qualerex.site.checkin.CheckInTrigger
import events.AutoCheckInSite
import database.GeofenceStore
import logging.Logger

/**
 * Turns the pending geofence transitions into tasks and carries them out; each geofence's state
 * is then marked as acted on, so it yields no task again until it changes.
 */
class GeofenceTransitionsTaskRunner(
    private val handler: GeofenceTransitionHandler,
    private val db: GeofenceStore,
    private val passManager: PassController,
    private val nearbyNotifications: NearbyNotifications,
    private val autoCheckInConnectivityNotification: AutoCheckInConnectivityNotification,
    private val exitHandler: GeofenceExitHandler,
) {
    private val logger = Logger(GeofenceTransitionsTaskRunner::class.java.name)

    suspend fun processTransitions() {
        for (task in handler.processTransitions()) {
            logger.info("Geofence task: $task")
            when (task) {
                is GeofenceTask.CheckIn ->
                    passManager.checkIn(
                        CheckInUseCase.Request.ForSite(task.siteId(), task.requirements.siteName, CheckInTrigger.AUTO, task.visitorId)
                    )
                is GeofenceTask.CheckInNotice -> nearbyNotifications.showCheckInNotification(task.siteId(), task.siteName)
                is GeofenceTask.Notify ->
                    autoCheckInConnectivityNotification.notify(AutoCheckInSite(task.siteName, task.siteId()))
                is GeofenceTask.ManualNotify ->
                    autoCheckInConnectivityNotification.notify(AutoCheckInSite(task.siteName, task.siteId()))
                // Leaving the site of the current pass is followed up: reminder, check-out or dialog.
                is GeofenceTask.Exit, is GeofenceTask.Leave ->
                    if (task.siteId() == passManager.getActivePass()?.siteId) exitHandler.handleGeofenceEvent(task)
                else -> {}
            }
            db.markNotified(task.siteId())
        }
    }
}
