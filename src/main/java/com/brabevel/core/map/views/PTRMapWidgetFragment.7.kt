package com.brabevel.core.map.views

import functions.StateReducer
import android.app.Dialog
import com.brabevel.MapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.MapFocusController
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.ExitButtonEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.LocationUpdatesEventsHandler
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService

class PTRMapWidgetFragment : PTRFragment() {

    companion object

    internal var mapWidgetBinding: MapWidgetBinding? = null

    private var pendingAction: (() -> Unit)? = null

    internal var dialog: Dialog? = null

    var mapFragment: PTRMapFragment? = null

    private var searchFragment: SearchFragment? = null

    var mapTrackingModeButton: PTRMapTrackingModeButton? = null

    internal var deepLinkUrl: String = ""

    internal lateinit var determiningLocationDialogId: String

    private lateinit var pendingTasks: PendingTasksHandler
    internal lateinit var obReadyTaskHandler: PendingTasksHandler

    private lateinit var executorService: ExecutorService
    internal val mapWidgetEventsHandler: MapWidgetEventsHandler? by PTRHandler<MapWidgetEventsHandler>(this)
    val poiDetailEventsHandler: PoiDetailsEventsHandler? by PTRHandler<PoiDetailsEventsHandler>(this)
    val routeSummaryEventsHandler: RouteSummaryEventsHandler? by PTRHandler<RouteSummaryEventsHandler>(this)
    val levelSelectorEventsHandler: LevelSelectorEventsHandler? by PTRHandler<LevelSelectorEventsHandler>(this)
    val pathFindingEventsHandler: PathFindingEventsHandler? by PTRHandler<PathFindingEventsHandler>(this)
    val pathUpdatesEventsHandler: PathUpdatesEventHandler? by PTRHandler<PathUpdatesEventHandler>(this)
    val mapEventsHandler: MapEventsHandler? by PTRHandler<MapEventsHandler>(this)
    val exitButtonEventsHandler: ExitButtonEventsHandler? by PTRHandler<ExitButtonEventsHandler>(this)
    val locationUpdatesEventsHandler: LocationUpdatesEventsHandler? by PTRHandler<LocationUpdatesEventsHandler>(this)
    val arEventsHandler: ArEventsHandler? by PTRHandler<ArEventsHandler>(this)

    internal lateinit var executor: PointrExecutor
    internal lateinit var mapDidEndLoadingTaskHandler: PendingTasksHandler

    internal lateinit var ptrMapWidgetDataManager: MapWidgetDataManager

    lateinit var locationServicesStateListenerForWayfinding: PermissionManager.Listener

    internal fun calculateRouteSummaryForPoi(poi: Poi) {
        // The binding is copied to a local so the null check holds inside the lambdas below even
        // if the property is cleared later.
        val mapWidgetBinding = mapWidgetBinding
        if (mapWidgetBinding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        advertise { mapWidgetBinding.levelSelector.showProgressBar() }
        // Weak references keep the route summary view from holding the workers alive.
        this.mapFragment?.mapDataWorker?.run { mapWidgetBinding.routeSummaryView.mapDataWorker = WeakReference(this) }
        this.mapFragment?.locationWorker?.run { mapWidgetBinding.routeSummaryView.locationWorker = WeakReference(this) }

        this.mapFragment?.routeWorker?.calculateRoute(this, poi) { error, path ->
            advertise { mapWidgetBinding.levelSelector.hideProgressBar() }

            if (error != null) {
                // The retry repeats the whole call for the same POI, including the progress bar
                // and the worker hand-off.
                this.handlePathSessionError(error) { calculateRouteSummaryForPoi(poi) }
                Plog.e(error.message)
                return@calculateRoute
            }

            // If the route worker still reports a calculation in progress, this result is dropped
            // and neither the summary nor the search state changes.
            if (this.mapFragment?.routeWorker?.isCalculating() == true) {
                return@calculateRoute
            }

            // A null path with no error sends search back to its last active state instead of
            // showing a summary.
            executor.runOnUiThread {
                if (path != null) {
                    showRouteSummaryView(path, poi)
                    getSearchFragment()?.hide()
                } else getSearchFragment()?.redirectToLastActiveState()
            }
        }
    }

    fun dismissToastMessage(toastMessageModel: ToastMessageModel) {
        // Off the UI thread the dismissal is posted to the UI thread and this call returns at
        // once.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread { dismissToastMessageSafely(this, toastMessageModel) }
            return
        }

        advertise { it.dismissToastMessage(toastMessageModel) }
    }

    internal fun focusMapOnPoi(
        poiDetailsModel: PoiDetailsModel,
        animate: Boolean,
        onComplete: StateReducer<PTRBaseError, Unit>?
    ) {
        val mapWidgetBinding = mapWidgetBinding
        if (mapWidgetBinding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            // Failures reach onComplete through executorService, never on the caller's stack.
            executorService.submit { notifyMapViewBindingNull(onComplete) }
            return
        }

        // A POI with no level returns here, and onComplete is not invoked.
        val poiLevel = poiDetailsModel.poi.location.level ?: return

        // On the selected level the map animates at once; otherwise the level is shown first and
        // the animation runs in its callback.
        if (poiLevel == mapWidgetBinding.levelSelector.selectedLevelModel?.level) {
            mapFragment?.animateMapViewToPoi(
                poiDetailsModel.poi,
                animate,
                onComplete ?: StateReducer<PTRBaseError, Unit> { }
            )
        } else {
            mapFragment?.show(poiLevel, false) {
                this.mapFragment?.animateMapViewToPoi(
                    poiDetailsModel.poi,
                    animate,
                    onComplete ?: StateReducer<PTRBaseError, Unit> { }
                )
                this.mapFragment?.mapEventsWorker?.showLevel(poiLevel, false)
            }
        }
    }

    internal fun focusMapOnPoiWithTiltedMap(
        poi: Poi,
        onComplete: StateReducer<PTRBaseError, Unit>?
    ) {
        // Tracking is stopped before the checks, so it stays stopped even when a check below
        // fails.
        mapFragment?.trackingModeWorker?.stopTracking()

        val poiLevel = poi.location.level
        if (poiLevel == null) {
            Plog.e(ErrorCategory.ConfigurationErrors, ErrorCause.NoLevelForLocation)
            executorService.submit { notifyNoLevelForLocation(onComplete) }
            return
        }

        val building = poi.location.building
        if (building == null) {
            Plog.e(ErrorCategory.ConfigurationErrors, ErrorCause.NoBuildingForLocation)
            executorService.submit { reportNoBuildingForLocation(onComplete) }
            return
        }

        // A null mapFragment also yields a null zoom level and is reported as NoBuildingZoomLevel.
        val zoomLevel = mapFragment?.siteBuildingGeometryManager?.getZoomLevel(building)
        if (zoomLevel == null) {
            Plog.e(
                ErrorCategory.ConfigurationErrors, ErrorCause.NoBuildingZoomLevel, null, arrayOf(
                    building.internalIdentifier
                )
            )
            executorService.submit { notifyNoBuildingZoomLevel(onComplete) }
            return
        }

        val levelToFocus = mapFragment?.mapDataWorker?.currentLevel
        if (poiLevel != levelToFocus) {
            mapFragment?.mapEventsWorker?.showLevel(poiLevel, false)
            // Tilt comes from the global UI configuration and falls back to 45.0 degrees when any
            // part of that chain is null.
            mapFragment?.mapDataWorker?.focusOnLevel(
                level = poiLevel,
                animate = true,
                animationLevelStyle = PTRMapAnimationType.none,
                tiltAngleInDegrees = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees
                    ?: 45.0
            ) { error ->
                if (error != null) {
                    // A level focus error ends the chain, so the coordinate focus never runs.
                    executorService.submit { onComplete?.invoke(error) }
                    return@focusOnLevel
                }
                mapFragment?.focus(
                    latitude = poi.location.lat,
                    longitude = poi.location.lon,
                    tiltAngleInDegrees = quickAccessTiltAngleInDegrees,
                    zoomLevel = zoomLevel,
                    animate = false
                ) { focusError ->
                    executorService.submit { onComplete?.invoke(focusError) }
                }
            }
        } else {
            // On the current level only the camera focus runs, without animation, at the building
            // zoom level.
            mapFragment?.focus(
                latitude = poi.location.lat,
                longitude = poi.location.lon,
                tiltAngleInDegrees = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees
                    ?: 45.0,
                zoomLevel = zoomLevel,
                animate = false
            ) { focusError ->
                executorService.submit { onComplete?.invoke(focusError) }
            }
        }
    }

    fun focusOnCoordinate(
        siteId: Int,
        buildingIndex: Int,
        levelIndex: Int,
        x: Double,
        y: Double,
        animationType: PTRMapAnimationType,
        onComplete: StateReducer<String, Unit>
    ) {
        // The retry captures the same arguments, so a retried call repeats the lookup in full.
        val retryRunnable = { this.focusOnCoordinate(siteId, buildingIndex, levelIndex, x, y, animationType, onComplete) }

        ptrMapWidgetDataManager.getLevelWithIndex(siteId, buildingIndex, levelIndex) { level, building, site, e ->
            setSelectedTarget(site, building, level)

            pendingTasks.handle {
                if (e != null) {
                    handlePathSessionError(e, retryRunnable)
                    return@handle
                }

                // A null level with no error ends here, and onComplete is not invoked.
                if (level == null) return@handle

                this.mapFragment?.focusOnCoordinate(
                    level = level,
                    x = x,
                    y = y,
                    animationType = animationType,
                    onComplete = onComplete
                )
            }
        }
    }

    fun getBuilding(): Building? {
        return mapFragment?.building
    }

    fun getLevel(): Level? {
        return mapFragment?.level
    }

    /**
     * This is null whenever mapFragment is null.
     */
    internal val mapDataWorker: MapFocusController?
        get() = mapFragment?.mapDataWorker
}
