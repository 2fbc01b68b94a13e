/*
 * Runs an automatic check-in for a calculated location by binding the visit service, acquiring a
 * job for the location id, waiting for connectivity and then asking the pass controller to check
 * in. If binding fails or the network is not connected, it shows a connectivity notification
 * instead of checking in. Once the try block is entered, the job is released and the service
 * unbound on every exit path.
 */
package co.qualerex.location.geofence

import android.content.Context
import events.CalculatedLocationCreator
import events.AutoCheckInSite
import co.qualerex.device.ConnectivityState
import co.qualerex.pass.PassController
import co.qualerex.pass.UserAbortedCancellationException
import co.qualerex.pass.VisitService
import app.device.ConnectivityMonitor
import logging.Logger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AutoCheckIn(
    private val context: Context,
    private val connectivity: ConnectivityMonitor,
    private val passManager: PassController,
    private val autoCheckInConnectivityNotification: AutoCheckInConnectivityNotification,
) {

    private val logger = Logger(AutoCheckIn::class.java.name)

    private suspend fun notifyConnectivity(event: CalculatedLocationCreator) {
        autoCheckInConnectivityNotification.notify(AutoCheckInSite(event.name, event.id))
    }

    suspend fun performAutoCheckIn(uri: CalculatedLocationCreator) {
        val visitService = VisitService.bind(context)
        if (visitService == null) {
            logger.error("Failed to bind to visit service")
            notifyConnectivity(uri)
            return
        }

        // This placeholder gives the finally block a value to release if acquire throws.
        var job = Ud.b_2.s.c()
        try {
            job = visitService.service.acquire(uri.id)

            // Give connectivity up to 20 seconds to leave the BLOCKED state before treating it as unavailable.
            val state = withTimeoutOrNull(20.toDuration(DurationUnit.SECONDS)) {
                connectivity.stateFlow.first { it != ConnectivityState.BLOCKED }
            }

            // A timeout yields null, which fails this check, and so does any state that is neither
            // BLOCKED nor CONNECTED.
            if (state != ConnectivityState.CONNECTED) {
                logger.warn(ForegroundConnectivityFailedException(), "State is $state - showing network error notification instead")
                notifyConnectivity(uri)
                return
            }

            try {
                passManager.checkIn(uri.passAction)
            } catch (ex: UserAbortedCancellationException) {
                logger.info(ex, "User cancelled auto check-in attempt - stopping further processing for $uri")
                return
            }
        } finally {
            visitService.service.release(job)
            visitService.unbind(context)
        }
    }

}
