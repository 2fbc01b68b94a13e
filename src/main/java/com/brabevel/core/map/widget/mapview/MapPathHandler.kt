/*
 * Ties a path-finding session to a map fragment. It registers a listener on the session, draws
 * each path update with a destination marker and route header, and on failure, abort or arrival
 * removes those drawables and restores the map components. Session changes run on the executor:
 * setPathSession aborts a running session and parks the new one in updatedPathSession, which
 * handlePathFindingEnded starts once the old one ends. saveState and restoreState carry the
 * destination across a Bundle, either as a POI identifier or as a location.
 */
package com.brabevel.core.map.widget.mapview

import android.os.Bundle

import com.brabevel.TaskExecutor
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.management.PoiManager
import com.brabevel.core.map.ui.SimpleDrawable
import com.brabevel.core.map.widget.path.PathSessionListenerImpl
import com.brabevel.core.map.widget.path.PathUpdate
import com.brabevel.core.map.widget.path.PathUpdateListener
import com.brabevel.core.map.widget.util.internal.showMapViewComponents
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.Location

import java.lang.ref.WeakReference

internal class MapPathHandler(mapFragment: PTRMapFragment,
                              private val pathManager: PathManager,
                              private val poiManager: PoiManager): PathUpdateListener {

    companion object {
        private const val BUNDLE_DESTINATION_POI_IDENTIFIER = "BUNDLE_DESTINATION_POI_IDENTIFIER"
        private const val BUNDLE_DESTINATION_LOCATION = "BUNDLE_DESTINATION_LOCATION"
    }

    var currentPathSession: PathSession? = null
    private var destinationPoi: Poi? = null
    /**
     * Held weakly so the handler does not keep the fragment alive; every UI step re-reads get()
     * and silently does nothing once the fragment is gone.
     */
    private val mapViewFragment = WeakReference(mapFragment)
    private val executor = TaskExecutor(this::class.java.toString())
    /**
     * Shares this handler's executor; its id is the drawable identifier that
     * removeCurrentPathSession asks handlePathFindingEnded to remove.
     */
    private val pathSessionListener = PathSessionListenerImpl(this, executor)

    internal var isEnabled = true
        set(value) {
            field = value
            // Only disabling acts: it tears down the active session, while setting true again
            // starts nothing and only lets later setPathSession calls through.
            if (!value) {
                Plog.v("Stoping active path finding session since path finding is disabled")
                this.removeCurrentPathSession()
            }
        }

    private fun doSetPathSession(pathSession: PathSession) {
        pathSession.addListener(pathSessionListener)
        this.updateViewOnPathSessionStart(pathSession)
        // destinationPoi holds the POI destination, or null for other destinations. It is used
        // on path end to unhighlight that POI.
        destinationPoi = pathSession.destination as? Poi
    }

    private fun handlePathFindingEnded(id: String) {
        executor.runOnUiThread(Runnable {
            mapViewFragment.get()?.let {
                // The path drawable is keyed by the path id, while the destination marker and
                // portal drawables use fixed keys, so all three are cleared together.
                it.mapDrawableHandler?.removeMapDrawableByIdentifier(id)
                it.mapDrawableHandler?.removeMapDrawableByIdentifier("destinationMarkerKey")
                it.mapDrawableHandler?.removeMapDrawableByIdentifier("portalDrawableKey")
                it.mapTrackingModeHandler?.handlePathFindingStopped()
                it.routeHeaderView?.hide()
            }

            destinationPoi?.let { mapViewFragment.get()?.unhighlightMapDrawable(it) }
            mapViewFragment.get()?.let { showMapViewComponents(mapView = it) }

            // The listener is detached before the reference is cleared so the ended session sends
            // no further updates here.
            currentPathSession?.removeListener(pathSessionListener)
            currentPathSession = null

            // A pending session replaces the ended one only once
            updatedPathSession?.also {
                updatedPathSession = null
                doSetPathSession(it)
            }
        })
    }

    private fun updateViewOnPathSessionStart(pathSession: PathSession) {
        executor.runOnUiThread(Runnable {
            mapViewFragment.get()?.mapTrackingModeHandler?.handlePathFindingStarted()
        })
        // Assigned before the POI check, so a non-POI destination still counts for
        // hasActiveSession and still starts tracking mode, but gets no route header.
        currentPathSession = pathSession
        if (pathSession.destination !is Poi) {
            Plog.v("PathSession destination is not of type ${Poi::class.java}. Won't update view")
            return
        }
        executor.runOnUiThread(Runnable {
            mapViewFragment.get()?.mapTrackingModeButton?.hide()
            mapViewFragment.get()?.poiDetailView?.hide(animate = false)
            mapViewFragment.get()?.routeHeaderView?.show()
        })
    }

    fun cancelExecutor() {
        executor.cancel()
    }

    fun hasActiveSession(): Boolean {
        return (currentPathSession != null)
    }

    override fun onPathUpdated(pathUpdate: PathUpdate, pathId: String) {
        when (pathUpdate) {
            is PathUpdate.PathSessionStarted -> {
                updateViewOnPathSessionStart(pathUpdate.session)
            }
            is PathUpdate.PathUpdated -> {
                executor.runOnUiThread(Runnable {
                    // Tagging the path with pathId lets handlePathFindingEnded(pathId) later
                    // remove this same drawable; re-adding under one identifier replaces the path
                    // on each update.
                    pathUpdate.path.identifier = pathId
                    mapViewFragment.get()?.mapDrawableHandler?.addMapDrawable(pathUpdate.path)
                    mapViewFragment.get()?.mapTrackingModeCoordinator?.updateMapRotationForPath(pathUpdate.path)
                    mapViewFragment.get()?.routeHeaderView?.updateNextDirection(pathUpdate.path.directions)

                    val destinationLocation = pathUpdate.path.lastNode?.location
                    destinationLocation?.let { destination ->
                        mapViewFragment.get()?.let { mapView ->
                            if (destination.level == mapView.currentLevel) {
                                val destinationPoiIconDrawable = SimpleDrawable()
                                destinationPoiIconDrawable.identifier = "destinationMarkerKey"
                                destinationPoiIconDrawable.rotatable = true
                                pathUpdate.path.lastNode?.let {
                                    destinationPoiIconDrawable.x = it.location.x
                                    destinationPoiIconDrawable.y = it.location.y
                                    mapViewFragment.get()?.mapDrawableHandler?.addMapDrawable(destinationPoiIconDrawable)
                                }
                            } else {
                                Plog.v("Destination is not in currently displayed facility&level. Will draw once the displayed map data matches destination node" +
                                        "Currently displayed level = [${mapView.currentLevel},destination level = ${destination.level}")
                            }
                        }
                    }
                })
            }
            is PathUpdate.PathFailed -> {
                handlePathFindingEnded(pathId)
            }
            is PathUpdate.PathAborted -> {
                handlePathFindingEnded(pathId)
            }
            is PathUpdate.DestinationReached -> {
                executor.runOnUiThread(Runnable {
                    Plog.v("Destination Reached")
                    // handlePathFindingEnded posts its own UI-thread work, so here the cleanup is
                    // queued again from the UI thread rather than run inline.
                    handlePathFindingEnded(pathId)
                })
            }
        }
    }

    fun removeCurrentPathSession() {
        executor.execute(Runnable {
            currentPathSession?.removeListener(pathSessionListener)
            // Runs on the executor, so it is ordered after any pending setPathSession work.
            handlePathFindingEnded(pathSessionListener.id)
            currentPathSession = null
        })
    }

    fun restoreState(bundle: Bundle?) {
        // Restoration waits 300 ms before reading the bundle; a null bundle yields null for both
        // keys, so nothing is restored.
        executor.executeDelayed(300, {
            val destinationPoiIdentifier: String? = bundle?.getString(BUNDLE_DESTINATION_POI_IDENTIFIER)
            // A POI identifier takes precedence; the location key is read only when no identifier
            // was saved, which matches saveState writing just one of them.
            if (destinationPoiIdentifier == null) {
                val lastKnownDestinationLocation: Location? = bundle?.getParcelable(BUNDLE_DESTINATION_LOCATION)
                lastKnownDestinationLocation?.let { note ->
                    pathManager.startPathSession(listOf(note))?.let { session ->
                        setPathSession(session)
                    }
                }
            } else {
                //search in current venue (retrieved from map) for last destination
                val venue = mapViewFragment.get()?.currentVenue
                // The POI is looked up in the venue the map currently shows; with no venue, or no
                // POI with that identifier, no session is started.
                venue?.let { theVenue ->
                    poiManager.getPoiByIdentifier(theVenue, destinationPoiIdentifier)?.let { poi ->
                        pathManager.startPathSession(PoiContainer(poi))?.let { session ->
                            setPathSession(session)
                        }
                    }
                }
            }
        })
    }

    fun saveState(bundle: Bundle) {
        // With no active session the bundle is left untouched, so a later restoreState starts
        // nothing.
        currentPathSession?.let { session ->
            when (val destination = session.destination) {
                is Poi -> {
                    bundle.putString(BUNDLE_DESTINATION_POI_IDENTIFIER, destination.identifier)
                }
                else -> {
                    // Any non-POI destination is written under the location key and read back as a
                    // Location by restoreState.
                    bundle.putParcelable(BUNDLE_DESTINATION_LOCATION, destination)
                }
            }
        }
    }

    /**
     * A session waiting for the current one to end. handlePathFindingEnded consumes it once and
     * clears it first, so the pending session is not started a second time.
     */
    var updatedPathSession: PathSession? = null

    fun setPathSession(pathSession: PathSession) {
        executor.execute(Runnable {
            if (isEnabled) {
                // The new session does not start here. The abort must first produce an ended
                // update, and handlePathFindingEnded then starts the pending one. Two calls before
                // that point leave only the later session pending.
                currentPathSession?.let {
                    it.abort()
                    updatedPathSession = pathSession
                } ?: run {
                    doSetPathSession(pathSession)
                }
            } else {
                // A session handed in while disabled is dropped, not queued for when path finding
                // is enabled again.
                Plog.v("PathFinding is disabled. Won't take any action")
            }
        })
    }

}
