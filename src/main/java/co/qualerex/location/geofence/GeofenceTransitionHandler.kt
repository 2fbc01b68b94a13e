package co.qualerex.location.geofence

import android.content.Context
import app.api.CheckInApi
import co.qualerex.sites.SiteRepository
import co.qualerex.ForegroundTracker
import co.qualerex.api.SiteNotFoundException
import co.qualerex.device.ConnectivityState
import co.qualerex.location.LocationRepository
import co.qualerex.pass.PassController
import co.qualerex.site.SiteSettings
import co.qualerex.site.SiteSettings.Companion.create
import co.qualerex.site.VisitedSitesStore
import database.GeofenceStore
import database.Geofence
import geo.distanceMeters
import app.location.toSiteLocation
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import kotlin.time.Duration.Companion.seconds
import logging.Logger
import app.device.ConnectivityMonitor
import reporting.ErrorReporter
import co.qualerex.api.Pass

/**
 * Process the geofence transitions into tasks to carry out.
 *
 * Transitions are ignored while the geofences are being updated.
 */
class GeofenceTransitionHandler(
    private val context: Context,
    private val passManager: PassController,
    private val db: GeofenceStore,
    private val visitedSites: VisitedSitesStore,
    private val checkInApi: CheckInApi,
    private val appState: ForegroundTracker,
    private val geofenceSettings: GeofenceSettings,
    private val siteApi: SiteRepository,
    private val geofences: GeofenceClient,
    private val locations: LocationRepository,
    private val connectivity: ConnectivityMonitor,
) {
    private val logger = Logger(GeofenceTransitionHandler::class.java.name)

    private fun createGeofenceTask(geofence: Geofence?): GeofenceTask? =
        geofence?.let {
            when (it.state) {
                GeofenceState.DWELLING -> GeofenceTask.Dwell(it)
                GeofenceState.EXITED -> GeofenceTask.Exit(it)
                GeofenceState.ENTERING, GeofenceState.EXITING -> GeofenceTask.Waiting(it)
            }
        }

    private suspend fun computeTaskState(geofence: Geofence): GeofenceTask {
        // first() reads only the current stored value.
        val visitedSite = visitedSites.observeSite(geofence.siteId).first()
        if (visitedSite == null) {
            // Stale visit - reset geofences now to stop this.
            logger.debug("Ignoring nearby geofence that is no longer recently visited: ${geofence.siteId}")
            // The Waiting task is dropped by processTransitions, so this geofence yields nothing
            // this round.
            geofences.refresh()
            return GeofenceTask.Waiting(geofence)
        }

        val siteSettings = context.create(geofence.siteId)

        val visitorId = siteSettings.autoCheckInVisitorId
        if (siteSettings.autoCheckInEnabled == true && visitorId != null) {
            // When restricted, only a notification is produced and no network request is made.
            if (isAutoCheckInRestricted()) {
                return GeofenceTask.Notify(
                    geofence,
                    visitedSite.name,
                    visitorId,
                )
            }

            when (connectivity.state) {
                ConnectivityState.BLOCKED -> return GeofenceTask.Notify(
                    geofence,
                    visitedSite.name,
                    visitorId,
                )

                ConnectivityState.CONNECTED -> {
                    // OK, continue
                }

                // ManualNotify carries no visitor, unlike the Notify produced when BLOCKED.
                ConnectivityState.DISCONNECTED -> {
                    logger.info("Not connected - manual auto check-in notification for site ${visitedSite.id}")
                    return GeofenceTask.ManualNotify(
                        geofence,
                        visitedSite.name,
                    )
                }
            }

            // A timeout gives null, which becomes Waiting. On timeout the cancellation also passes
            // through the Throwable handler and is reported and rethrown before withTimeoutOrNull
            // returns null. Any other failure is reported and rethrown, ending processTransitions.
            val checkInRequirements = withTimeoutOrNull(10.seconds) {
                try {
                    checkInApi.getRequirements(
                        geofence.siteId
                    )
                } catch (exception: SiteNotFoundException) {
                    // The site was removed - refresh geofences and forget the visit.
                    geofences.refresh()
                    // The visit is forgotten so this site stops producing tasks.
                    unmarkVisited(geofence)
                    logger.debug("Site no longer exists: ${geofence.siteId}")
                    null
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                    logger.warn("Failed to request check-in requirements for ${geofence.siteId}")
                    throw e
                }
            }

            return when {
                // The requirements were not fetched in time or the site no longer exists.
                checkInRequirements == null -> GeofenceTask.Waiting(geofence)
                // The site can't be checked into automatically with this visitor.
                !checkInRequirements.canAutoCheckIn(visitorId) ->
                    GeofenceTask.Located(geofence, checkInRequirements.toSiteLocation(geofence.siteId), checkInRequirements.siteName)

                else -> GeofenceTask.CheckIn(geofence, checkInRequirements, visitorId)
            }
        }

        // Not configured to auto check-in.
        if (!appState.isForeground && geofenceSettings.isAutoCheckOutEnforced && siteSettings.nearbyNotificationsEnabled) {
            // This notice is shown only in the background, with auto check-out enforced and nearby
            // notifications enabled.
            return GeofenceTask.CheckInNotice(geofence, visitedSite.name)
        }

        return GeofenceTask.Idle(geofence)
    }

    /** The app is background-restricted by the user, so it gets no network in the background. */
    private fun isAutoCheckInRestricted(): Boolean =
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).isBackgroundRestricted

    private fun unmarkVisited(geofence: Geofence) {
        visitedSites.remove(geofence.siteId)
    }

    /**
     * Processes the pending geofence transitions.
     *
     * When several sites are awaiting a location, only the one closest to the
     * device is kept; the others become idle.
     */
    suspend fun processTransitions(): List<GeofenceTask> {
        // While updating, transitions are neither processed nor cleared; each call returns
        // nothing.
        if (geofences.isUpdating) {
            logger.info("Geofences are updating - ignoring transitions for now")
            return emptyList()
        }
        val activePass = passManager.getActivePass()
        val secondarySiteId = activePass?.secondarySiteId()
        val all = db.all()
        var checkInSecondary: Geofence? = null
        val multiSitePasses = all.filter {
            // Geofences already in their expected state produce no task.
            if (it.state == it.expectedState) {
                return@filter false
            }

            // If several geofences share the secondary site id, the last one wins.
            if (it.siteId == secondarySiteId) {
                checkInSecondary = it
                return@filter false
            }
            return@filter true
        }
        // A missing secondary geofence gives null, removed below along with all Waiting tasks.
        val tasks =
            (
                // Has secondary - check into secondary site
                if (secondarySiteId != null) {
                    // However - if any sites are not yet ready (WAITING) stay in that state.
                    multiSitePasses
                        .map {
                            when (it.state) {
                                // With a secondary site, other settled geofences go idle and only
                                // the secondary gets its normal task.
                                GeofenceState.DWELLING, GeofenceState.EXITED -> GeofenceTask.Idle(it)
                                GeofenceState.ENTERING, GeofenceState.EXITING -> GeofenceTask.Waiting(it)
                            }
                        }
                        .plus(createGeofenceTask(checkInSecondary))
                } else {
                    multiSitePasses.map {
                        when (it.state) {
                            GeofenceState.DWELLING -> {
                                computeTaskState(it)
                            }
                            GeofenceState.EXITED -> {
                                GeofenceTask.Leave(it)
                            }
                            GeofenceState.ENTERING, GeofenceState.EXITING -> {
                                GeofenceTask.Waiting(it)
                            }
                        }
                    }
                }
                )
                .filterNotNull()
                // Do not resolve sites waiting
                .filterNot { it is GeofenceTask.Waiting }

        val isConnected = connectivity.state == ConnectivityState.CONNECTED

        // Sites whose tasks need a connection have their locations fetched from the site API.
        val needsSiteLocationIds =
            tasks.mapNotNull { task ->
                if (task.needsConnection()) {
                    task.siteId()
                } else {
                    null
                }
            }.takeIf { isConnected } ?: emptyList()

        val siteLocationsById =
            if (needsSiteLocationIds.isEmpty()) {
                emptyMap()
            } else {
                // associateBy keeps the last location for a repeated id.
                siteApi.fetchLocations(needsSiteLocationIds).associateBy { it.id }
            }

        // The fetched site locations, plus the locations of all other tasks.
        val siteLocations =
            siteLocationsById.values.map { it.toSiteLocation() } +
                tasks.mapNotNull { task ->
                    if (isConnected && task.needsConnection()) {
                        null
                    } else {
                        task.location()
                    }
                }

        // Every task must still match a known site location - otherwise the geofences
        // are refreshed.
        val taskLocations = tasks.map { it.location() }
        // Every task location must appear among the known site locations. intersect returns a set,
        // so the count is of distinct matching locations, compared against the number of tasks.
        if (tasks.size != siteLocations.intersect(taskLocations).size) {
            val changesSites =
                taskLocations.minus(
                    siteLocations
                )
            logger.info("Sites have changed location - requesting geofence updates :: changesSites=$changesSites")
            geofences.refresh()

            // We do not return the tasks that may now have malformed site locations
            return emptyList()
        }

        // Only AwaitingLocation tasks compete for the closest site.
        val ambiguousSites = tasks.filterIsInstance<GeofenceTask.AwaitingLocation>()
        if (ambiguousSites.isEmpty()) {
            // CheckInNotice takes the fetched site name when one exists, otherwise it keeps its
            // own.
            return tasks.map { task ->
                when (task) {
                    is GeofenceTask.CheckInNotice -> task.copy(siteName = siteLocationsById[task.siteId()]?.name ?: task.siteName)
                    else -> task
                }
            }
        }

        // Determine the current location and the closest site.
        val siteClosestToDevice =
            locations.getCurrentLocation().let { deviceLocation ->
                ambiguousSites.minByOrNull {
                    // ambiguousSites is non-empty here, so minByOrNull never returns null and the
                    // cast holds.
                    distanceMeters(deviceLocation, it.location())
                } as GeofenceTask
            }

        return tasks.mapNotNull {
            when {
                // The closest task is removed here and appended at the end, so it is always the
                // last element.
                it === siteClosestToDevice -> null
                // Located tasks and tasks not awaiting a location are kept as they are; every
                // other task that is not the closest becomes Idle.
                it is GeofenceTask.Located -> it
                it !is GeofenceTask.AwaitingLocation -> it
                else -> {
                    GeofenceTask.Idle(it.geofence)
                }
            }
        }
            .plus(
                siteClosestToDevice
            )
    }
}

/** A pass for one site; the pass as the API serves it names no second site. */
private fun Pass.secondarySiteId(): String? = null

/** Whether the site lets [visitorTypeId] check in automatically. */
private fun co.qualerex.api.CheckInRequirements.canAutoCheckIn(visitorTypeId: String): Boolean =
    visitorTypeId in autoCheckIn.permitted || visitorTypeId in autoCheckIn.enabled
