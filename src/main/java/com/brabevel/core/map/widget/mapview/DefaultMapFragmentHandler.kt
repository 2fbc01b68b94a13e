/*
 * Handles map fragment callbacks. Taps toggle overlay views, POI detail events start navigation or
 * dismiss the detail view, and route header events open the route summary or abort the current
 * session. When the route summary view is enabled, navigation first calculates a path on a
 * background TaskExecutor and posts the new session back through runOnMainThread; otherwise the
 * session is started and assigned directly. The presenter is held weakly, and cancelExecutor
 * cancels that executor.
 */
package com.brabevel.core.map.widget.mapview

import android.view.MotionEvent
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.util.toast
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode
import com.brabevel.core.map.widget.poi.PoiDetailViewEvent
import com.brabevel.core.map.widget.route.RouteHeaderView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.schedule
import java.lang.ref.WeakReference

/**
 * Default [PTRMapFragmentListener] implementation
 */
internal open class DefaultMapFragmentHandler(screenPresenter: ScreenPresenter) : PTRMapFragmentListener {

    /**
     * Weak, so if the presenter has been cleared a route header click simply presents nothing.
     */
    private val screenPresenter = WeakReference(screenPresenter)
    /**
     * Read once at construction; if it is null then, the safe calls below skip path work for this
     * handler's whole lifetime.
     */
    private val pathManager: PathManager? = Pointr.getPointr()?.pathManager
    private val executor = TaskExecutor(DefaultMapFragmentHandler::class.java.toString())

    /**
     * Selects the navigation flow. True calculates a path off the main thread before starting a
     * session, and lets header clicks open the route summary. False starts the session directly
     * and ignores header clicks.
     */
    var isRouteSummaryViewEnabled = true

    override fun onMapSingleTapped(mapFragment: PTRMapFragment, event: MotionEvent) {
        handleMapSingleTap(mapFragment)
    }

    override fun onMapChanged(mapFragment: PTRMapFragment, level: Level) {
        // pass
    }

    override fun onPoiDetailViewEvent(mapFragment: PTRMapFragment, event: PoiDetailViewEvent, poiContainer: PoiContainer?) {
        when (event) {
            PoiDetailViewEvent.NAVIGATE_TO_POI -> {
                poiContainer?.apply {
                    if (isRouteSummaryViewEnabled) {
                        // A session is started only when calculatePath returned a path, and it is
                        // handed to the fragment through runOnMainThread rather than assigned from
                        // the worker thread.
                        executor.submit(object : Runnable {
                            override fun run() {
                                calculatePath(poiContainer)?.let {
                                    startPathSession(poiContainer)?.let { session ->
                                        executor.runOnMainThread(Runnable { mapFragment.currentPathSession = session })
                                    }
                                }.schedule {
                                    executor.runOnMainThread(Runnable { mapFragment.toast(R.string.route_failed_path_calculation) })
                                }
                            }
                        })
                    } else {
                        // Without the summary view, the session starts on the calling thread with
                        // no path calculated first.
                        startPathSession(poiContainer)?. apply {
                            mapFragment.currentPathSession = this
                        }
                    }
                } ?: run {
                    // With no container there is nothing to navigate to, so the event is only
                    // logged.
                    Plog.w("${PoiContainer::class.java} instance null on event : $event. Won't take any action")
                }
            }
            PoiDetailViewEvent.DISMISS -> {
                // Hides the view and unhighlights only the first POI of the container; an empty or
                // missing list skips the unhighlighting.
                mapFragment.hidePoiDetailView()

                poiContainer?.poiList?.also { poiList ->
                    poiList.firstOrNull()?.also { poi ->
                        mapFragment.unhighlightMapDrawable(poi)
                    }
                }
            }

            else -> {
                Plog.v("Not supported event. Event = $event")
            }
        }
    }

    override fun onRouteHeaderViewEvent(mapFragment: PTRMapFragment, event: RouteHeaderView.Event, view: RouteHeaderView) {
        Plog.v("Event received from ${RouteHeaderView::class.java}. Event type = [$event]")
        when (event) {
            RouteHeaderView.Event.CLICK -> {
                if (isRouteSummaryViewEnabled) {
                    mapFragment.mapPathHandler?. apply {
                        currentPathSession?.also {
                            // Needs a path handler with a current session; otherwise the click
                            // does nothing.
                            screenPresenter.get()?. presentRouteSummaryView(it)
                        }
                    }
                } else {
                    Plog.v("Route summary view is disabled. TurnByTurnHeaderView Click event won't be processed")
                }
            }
            RouteHeaderView.Event.CANCEL -> {
                mapFragment.mapPathHandler?. apply {
                    // Abort does not depend on isRouteSummaryViewEnabled and does nothing when
                    // there is no session.
                    currentPathSession?. abort()
                }
            }
            else -> Plog.v("Event received from RouteHeaderView. Even type = $event")
        }
    }

    override fun onMapTrackingModeChangedTo(mapFragment: PTRMapFragment, previousTrackingMode: MapTrackingMode, newTrackingMode: MapTrackingMode) {
        // pass
    }

    private fun handleMapSingleTap(mapFragment: PTRMapFragment) {
        val currentPathSession = mapFragment.mapPathHandler?.currentPathSession
        // A missing session counts as not Active. With no active route, a tap toggles the tracking
        // mode button and the POI detail view; during an active session it toggles only the route
        // header.
        if (currentPathSession?.state != PathSessionState.Active) {
            mapFragment.mapTrackingModeButton.toggleVisibility()
            mapFragment.poiDetailView.toggleVisibility()
        } else {
            mapFragment.routeHeaderView.toggleVisibility()
        }
    }

    private fun calculatePath(poiContainer: PoiContainer): Path? {
        // An empty POI list skips the path manager and yields null.
        return if (poiContainer.poiList.isNotEmpty()) {
            pathManager?. calculatePath(poiContainer.poiList)
        } else {
            null
        }.schedule {
            Plog.w("Destination ${PoiContainer::class.java} does not have valid poi list. Can't calculate path")
            null
        }
    }

    private fun startPathSession(poiContainer: PoiContainer): PathSession? {
        return pathManager?.startPathSession(poiContainer).schedule {
            Plog.w("Destination ${PoiContainer::class.java} does not have valid poi list. Can't start path session")
            null
        }
    }

    /**
     * Cancels the executor that runs the navigation path calculation.
     */
    internal fun cancelExecutor() {
        executor.cancel()
    }

}
