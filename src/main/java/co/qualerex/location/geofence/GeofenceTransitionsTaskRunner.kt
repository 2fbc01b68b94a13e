package co.qualerex.location.geofence

import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import database.AccuracyLoader
import logging.Logger

/**
 * Turns the pending geofence transitions into tasks and carries them out; each geofence's state
 * is then marked as acted on, so it yields no task again until it changes.
 */
class GeofenceTransitionsTaskRunner(
    private val handler: GeofenceTransitionHandler,
    private val db: AccuracyLoader,
    private val passManager: PassController,
) {
    private val logger = Logger(GeofenceTransitionsTaskRunner::class.java.name)

    suspend fun processTransitions() {
        for (task in handler.processTransitions()) {
            logger.info("Geofence task: $task")
            when (task) {
                is GeofenceTask.CheckIn ->
                    passManager.checkInSite(task.siteId(), task.requirements.siteName, CheckInTrigger.AUTO)
                else -> {}
            }
            db.markNotified(task.siteId())
        }
    }
}
