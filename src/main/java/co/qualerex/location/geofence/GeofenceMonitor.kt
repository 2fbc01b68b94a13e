/*
 * Drives geofence evaluation from device locations. While the app is in the foreground, it
 * subscribes to up to three location updates, gated by pass state through PassTypeFilter.
 * Separately, each location paired with a non-empty stored geofence list launches processLocation.
 * Each run holds a mutex, rebuilds a GeofenceTracker and schedules a delayed follow-up through the
 * runner. It then processes transitions, falling back to a WorkManager worker on failure. Timer
 * follow-ups, drainQueue and onStopRequest all go through the same mutex.
 */
package co.qualerex.location.geofence

import co.qualerex.ForegroundTracker
import co.qualerex.location.DeviceLocation
import co.qualerex.location.LocationRepository
import co.qualerex.pass.PassController
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import reactive.StreamCombiner
import database.GeofenceStore
import app.site.SiteDatabase
import streams.applySchedulers
import streams.autoDisposed
import streams.gatedBy
import reporting.ErrorReporter
import util.WorkRunner
import java.time.Clock
import java.time.OffsetDateTime
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import androidx.work.WorkManager

class GeofenceMonitor(
    appState: ForegroundTracker,
    private val locations: LocationRepository,
    private val db: SiteDatabase,
    private val geofenceDatabase: GeofenceStore,
    private val passManager: PassController,
    private val geofenceTransitionsTaskRunner: GeofenceTransitionsTaskRunner,
    private val runner: WorkRunner,
    private val workManager: WorkManager,
    private val clock: Clock,
    private val scope: CoroutineScope
) {

    private val logger = Logger(GeofenceMonitor::class.java.name)

    init {
        appState
            .observeVisibility()
            .switchMap { foreground ->
                if (foreground) {
                    // switchMap drops this subscription when the app leaves the foreground, and
                    // take(3) limits each foreground period to three updates.
                    locations
                        .locationUpdates(true, false, 0f)
                        .take(3L)
                        .gatedBy(
                            passManager
                                .observeDistinctState()
                                .map(PassTypeFilter)
                        )
                } else Observable.empty()
            }
            .autoDisposed()
            .subscribe()

        // Emits whenever a new location or a changed geofence list arrives, so editing a geofence
        // re-runs processing with the latest location.
        StreamCombiner
            .combineLatest(
                locations.observeLocations(),
                geofenceDatabase.observeGeofences().map(GeofenceMapper).distinctUntilChanged()
            )
            .applySchedulers()
            .autoDisposed()
            .subscribe { (location, geofencesInDb) ->
                if (geofencesInDb.isNotEmpty()) {
                    // Launched runs are not ordered among themselves; the mutex only keeps them
                    // from overlapping.
                    scope.launch { processLocation(location) }
                }
            }
    }

    /**
     * Serialises processLocation across the stream, timer and drainQueue callers, and lets
     * onStopRequest wait for a run in flight.
     */
    private val mutex = Mutex()

    private suspend fun processLocation(location: DeviceLocation) {
        mutex.withLock {
            try {
                val tracker = GeofenceTracker(db, geofenceDatabase, location)
                val nextUpdateTime = tracker.rebuild()
                // A null next time schedules no follow-up.
                nextUpdateTime?.let(::scheduleNextUpdate)
            } catch (e: Throwable) {
                logger.warn(e, "Failed to process location update - retrying...")
                scheduleNextUpdate(OffsetDateTime.now().plusSeconds(5))
                // Skips transition processing when the rebuild failed; the 5-second retry runs the
                // whole step again.
                return@withLock
            }

            try {
                geofenceTransitionsTaskRunner.processTransitions()
            } catch (e: Throwable) {
                // Report non-fatal error
                ErrorReporter.report(e)
                val existingWorkInfo = GeofenceTransitionsWorker.findScheduledWork(workManager)
                // An unfinished existing worker already covers the retry, so no second one is
                // scheduled.
                if (existingWorkInfo != null && !existingWorkInfo.state.isFinished) {
                    logger.info("Failed to process geofence transitions - transition worker already scheduled: ${existingWorkInfo.state}")
                    return@withLock
                }
                logger.warn(e, "Failed to process geofence transitions - scheduling retry")
                GeofenceTransitionsWorker.schedule(workManager)
            }
        }
    }

    private fun scheduleNextUpdate(time: OffsetDateTime) {
        val nextUpdateTime = time.toInstant().toEpochMilli()
        // Clamped to between 1 second and 1 minute: a next time 90 s away waits 60 s, and a time
        // already past waits 1 s.
        val delay =
            (nextUpdateTime.milliseconds - clock.millis().milliseconds)
                .coerceIn(1.seconds, 1.minutes)
        logger.debug("nextUpdateTime in $delay @ $time")

        runner.start {
            delay(delay)
            // Reads a fresh location after the wait rather than reusing the one that triggered the
            // scheduling.
            val location = locations.currentLocation()
            processLocation(location)
        }
    }

    /** Processes the latest location now, with every pending transition; returns when done. */
    suspend fun drainQueue() {
        processLocation(locations.currentLocation())
    }

    fun isRunning(): Boolean {
        return runner.isRunning()
    }

    suspend fun onStopRequest() {
        // Wait for any in-flight processing to finish before stopping the runner
        mutex.withLock { }
        runner.stop()
    }
}
