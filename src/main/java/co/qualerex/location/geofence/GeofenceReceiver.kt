/*
 * Handles geofence broadcasts sent through the PendingIntent that createPendingIntent builds.
 * onReceive turns the intent into a GeofencingEvent and tracks it in analytics. An error removes
 * every geofence. A transition stores the triggering location, enqueues VisitProcessIdler, then,
 * in a coroutine on the injected scope, removes the triggered geofences and drains
 * geofenceProcessor's queue within 50 seconds of startTime. goAsync keeps the broadcast open until
 * result.finish runs on each exit path after it.
 */
package co.qualerex.location.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.location.toLocationSample
import co.qualerex.location.LocationRepository
import com.google.android.gms.location.GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE
import com.google.android.gms.location.GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES
import com.google.android.gms.location.GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS
import java.time.Clock
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import tracking.Analytics
import intents.formatIntent
import androidx.work.WorkManager
import logging.Logger

class GeofenceReceiver : BaseGeofenceReceiver() {

    private val logger = Logger("${GeofenceReceiver::class.java.name}")

    @Inject lateinit var geofenceProcessor: GeofenceMonitor

    @Inject lateinit var geofences: GeofenceClient

    @Inject lateinit var locations: LocationRepository

    @Inject lateinit var clock: Clock

    @Inject lateinit var workManager: WorkManager

    @Inject lateinit var scope: CoroutineScope

    @Inject lateinit var analytics: Analytics

    /**
     * Set at the top of onReceive and read later by the launched coroutine to measure how much of
     * the budget is already spent.
     */
    private var startTime: Duration = Duration.ZERO

    companion object {

        /**
         * Request code 0 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent
         * identity. FLAG_MUTABLE lets the location service add the event data to the intent it
         * delivers.
         */
        fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, GeofenceReceiver::class.java)
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Taken before parsing, so the 50-second budget also counts the time spent in onReceive
        // itself.
        startTime = clock.millis().milliseconds

        val event = GeofencingEvent.fromIntent(intent)

        // An intent with no event is only logged and tracks no analytics.
        if (event == null) {
            logger.debug("GeofencingEvent was null for ${formatIntent(intent)}")
            return
        }

        logger.debug("geofencing event: $event")

        when (event) {
            is GeofencingEvent.GeofencingError -> {
                analytics.track(GeofenceErrorRecord(event.errorCode(), event.detail()))
                handleError(event)
            }

            is GeofencingEvent.GeofenceTransitionEvent -> {
                val location = event.triggeringLocation()
                val geofences = event.triggeringGeofences()
                val fences = geofences.map { it.toString() }
                val transition = event.transition()
                analytics.track(GeofenceTransitionRecord(location, fences, transition))

                // Analytics was already tracked above, so a transition with no geofences is still
                // recorded but starts no processing.
                if (event.triggeringGeofences().isEmpty()) {
                    logger.debug("Got $event, but no geofences? :: intent=${formatIntent(intent)}")
                    return
                }

                handleTransition(event)
            }
        }
    }

    private fun handleError(error: GeofencingEvent.GeofencingError) {
        // Any error removes all registered geofences
        when (error.errorCode()) {
            GEOFENCE_NOT_AVAILABLE -> {
                logger.warn("Geofencing service not available - removing all geofences")
            }

            GEOFENCE_TOO_MANY_GEOFENCES, GEOFENCE_TOO_MANY_PENDING_INTENTS -> {
                logger.error(
                    RuntimeException("Geofences leaking - removing all geofences"),
                    "Log leak to analytics.",
                )
            }

            else -> logger.warn("Unhandled error from $error")
        }

        // Runs for every error code, including the ones that fall to the else branch.
        geofences.removeAll()
    }

    private fun handleTransition(transition: GeofencingEvent.GeofenceTransitionEvent) {
        locations.record(transition.triggeringLocation().toLocationSample)
        // Enqueued before goAsync and the coroutine, so the work is scheduled even if the later
        // steps fail.
        VisitProcessIdler.enqueue(workManager)

        // Keep the broadcast alive until processing is done or the time budget runs out
        val result = goAsync()
        scope.launch {
            // remove the triggering geofences
            try {
                geofences.removeGeofences(transition.triggeringGeofences().map { it.requestId() })
            } catch (e: Exception) {
                // Finishing before the rethrow keeps the broadcast from staying open when removal
                // fails; the exception then goes to the scope.
                result.finish()
                throw e
            }

            // 50 second budget minus the time already spent since onReceive
            val timeRemaining = 50.seconds - (clock.millis().milliseconds - startTime)

            if (timeRemaining <= Duration.ZERO) {
                logger.warn("Time remaining $timeRemaining is less than zero!")
                VisitProcessIdler.enqueue(workManager)
                result.finish()
                return@launch
            }

            logger.info("Continuing processing for $timeRemaining ...")

            try {
                // The async job belongs to scope, not to the timeout block. A timeout therefore
                // cancels only the await, and the drain may keep running after finish.
                val process = scope.async {
                    geofenceProcessor.drainQueue()
                }

                withTimeout(timeRemaining) { process.await() }
                logger.info("Finished processing geofence event - took ${clock.millis().milliseconds - startTime}")
            } catch (e: CancellationException) {
                logger.info("Geofence processing failed to finish before receiver timeout")
                VisitProcessIdler.enqueue(workManager)
            } finally {
                // Runs on success, on timeout and on failure alike.
                result.finish()
            }
        }
    }
}
