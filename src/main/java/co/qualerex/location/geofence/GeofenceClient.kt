/*
 * Keeps the geofence store and Play services' registrations in step with the visited sites.
 * rebuild drops sites no longer visited from both, adds every visited site's circle to the store,
 * then registers them all in one request whose transitions go to GeofenceReceiver's PendingIntent,
 * marking them registered on success. refresh and notifyRebuild launch rebuild in the given scope;
 * followLogin rebuilds on login and removes everything on logout.
 */
package co.qualerex.location.geofence

import android.annotation.SuppressLint
import android.content.Context
import co.qualerex.site.VisitedSitesStore
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import database.GeofenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import co.qualerex.identity.AuthService
import co.qualerex.identity.observeLoggedIn
import logging.Logger

/**
 * The geofences of the recently visited sites: kept in the store and registered with Play
 * services, whose transitions come to [GeofenceReceiver].
 */
class GeofenceClient(
    private val context: Context,
    private val geofencingClient: GeofencingClient,
    private val db: GeofenceStore,
    private val visitedSites: VisitedSitesStore,
    private val scope: CoroutineScope,
) {
    private val logger = Logger(GeofenceClient::class.java.name)

    /**
     * Volatile so other threads see the flag as soon as rebuild sets or clears it.
     */
    @Volatile
    var isUpdating: Boolean = false
        private set

    /** Unregisters every geofence and forgets their states. */
    fun removeAll() {
        // Removing by PendingIntent drops every geofence registered with it, whatever its id.
        geofencingClient.removeGeofences(GeofenceReceiver.createPendingIntent(context))
        db.clear()
    }

    /** Unregisters these geofences; the store goes on following them by location. */
    fun removeGeofences(ids: List<String>) {
        if (ids.isEmpty()) return
        geofencingClient.removeGeofences(ids)
        // The store keeps these entries, only marked as not registered.
        ids.forEach { db.setRegistered(it, false) }
    }

    /** Rebuilds the geofences from the visited sites. */
    fun refresh() {
        // Returns at once; the rebuild runs later in the scope.
        scope.launch { rebuild() }
    }

    /**
     * immediate is only logged; both values start the same rebuild.
     */
    fun notifyRebuild(immediate: Boolean) {
        logger.info("Rebuild requested (immediate=$immediate)")
        refresh()
    }

    /** Builds the geofences when a user logs in, and removes them when the user logs out. */
    fun followLogin(authService: AuthService) {
        scope.launch {
            // distinctUntilChanged passes only changes, so repeated login states cause no work;
            // the first value also passes, so starting while logged out clears everything.
            authService.observeLoggedIn().distinctUntilChanged().collect { loggedIn ->
                if (loggedIn) {
                    // Failures are logged, so the collection keeps following later login changes.
                    runCatching { rebuild() }.onFailure { logger.warn(it, "Failed to build geofences") }
                } else {
                    removeAll()
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun rebuild() {
        // Cleared in finally, so the flag returns to false on an empty site list, a thrown
        // exception or a normal finish.
        isUpdating = true
        try {
            val sites = visitedSites.all()
            val ids = sites.map { it.id }.toSet()
            // Ids stored but no longer visited: a store holding A and B with sites B and C gives
            // [A].
            val stale = db.all().map { it.id }.filter { it !in ids }
            removeGeofences(stale)
            stale.forEach { db.remove(it) }
            // Every visited site is added again, including those already stored.
            sites.forEach { db.add(it.id, it.circle.center.lat, it.circle.center.lng, it.circle.radius) }
            if (sites.isEmpty()) return
            // The initial triggers make Play services report, on registration, whether the device
            // is already inside or outside each region, not only later crossings.
            val request = GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_EXIT)
                .addGeofences(sites.map { site ->
                    Geofence.Builder()
                        .setRequestId(site.id)
                        .setCircularRegion(site.circle.center.lat, site.circle.center.lng, site.circle.radius.toFloat())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build()
                })
                .build()
            try {
                // addGeofences returns a Task and rebuild does not wait for it, so the store is
                // marked registered later, on success, after isUpdating is already false.
                geofencingClient.addGeofences(request, GeofenceReceiver.createPendingIntent(context))
                    .addOnSuccessListener { ids.forEach { db.setRegistered(it, true) } }
                    .addOnFailureListener { logger.warn(it, "Failed to register geofences") }
            } catch (e: SecurityException) {
                // The missing-permission SecurityException comes synchronously; the stored sites
                // then stay unregistered.
                logger.warn(e, "No location permission - geofences not registered")
            }
        } finally {
            isUpdating = false
        }
    }
}
