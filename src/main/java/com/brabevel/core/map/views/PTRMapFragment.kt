/*
 * Builds the map view and runs the widget's map requests once the map is ready. onCreateView adds
 * a renderer view, or a placeholder when the native library is missing. The renderer's style load,
 * or onViewCreated when there is no renderer, calls onMapReady, which sets the ready flags and
 * flushes fragmentReadyTaskHandler. show, the loadTiles methods and the addAnnotation methods go
 * through that handler, so calls made early run in call order at that point, and onDestroyView
 * cancels the queue so later calls wait again. Camera moves go to CameraController, and they
 * report success at once when no map is loaded.
 */
package com.brabevel.core.map.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.brabevel.AnnotationWorker
import com.brabevel.ArWorker
import com.brabevel.CameraController
import com.brabevel.CustomDrawingsWorker
import com.brabevel.LevelSelectorWorker
import com.brabevel.LocationWorker
import com.brabevel.MapEventsWorker
import com.brabevel.MapFocusController
import com.brabevel.PathWorker
import com.brabevel.PoiLayerManager
import com.brabevel.RouteWorker
import com.brabevel.SiteBuildingGeometryManager
import com.brabevel.TrackingModeWorker
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import java.lang.ref.WeakReference
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The map view of the map widget: holds the shown site, building and level, the highlighted poi,
 * the annotations and the path session, and hands the work to its workers.
 *
 * The vector renderer (MapView / MapboxMap) needs native GL. Where it can't be loaded, [mapView] and
 * [mapBoxMap] stay null (the seam every caller already checks) and a plain surface stands in: the
 * level shown is still tracked, levels are selected, and loading completes at once.
 */
private fun ((PTRBaseError?) -> Unit)?.asAction(): ((Any?) -> Unit)? = this?.let { cb -> { result: Any? -> cb(result as? PTRBaseError) } }

class PTRMapFragment : Fragment() {

    companion object {
        const val PTR_REQUIRED_PERMISSIONS_REQUEST_CODE = 1001
        /** Length of the fly-over animation. */
        const val flyOverAnimationDurationInSeconds = 3.0
        /** Request code of the camera permission, drawn once so that it differs from the required permissions' code. */
        val PTR_CAMERA_PERMISSION_REQUEST_CODE: Int by lazy { PTRMapFragmentCameraPermissionRequestCode() }
        private const val DEFAULT_LOCATION_ZOOM_LEVEL = 18.0
        private const val DEFAULT_LOCATION_ZOOM_LEVEL_FOR_PATH = 19.0
        /**
         * Also the default minimum for custom layers and the starting value of minimumZoomLevel.
         */
        private const val MINIMUM_ZOOM_LEVEL = 14.0

        /** The zoom range of the custom layers that set none of their own. */
        const val defaultMinimumZoomLevel = MINIMUM_ZOOM_LEVEL
        const val defaultMaximumZoomLevel = 22.0

        /** The style's layer of the selected poi; new symbol layers copy its properties. */
        var defaultLayerForSelection: SymbolLayer? = null
            /**
             * Written in this class only when the style has loaded; it is null if the style has no
             * layer of that id.
             */
            internal set

        /** True where the map renderer's native library loads. */
        val isRendererAvailable: Boolean by lazy {
            // Lazy, so the library load is tried once, on first read; any Throwable, such as a
            // failed link, counts as unavailable.
            try { System.loadLibrary("mapbox-gl"); true } catch (e: Throwable) { false }
        }
    }

    fun interface DidFinishRenderingMapListener { fun onDidFinishRenderingMap(success: Boolean) }

    /**
     * Held weakly; every use goes through get() and tolerates a null widget.
     */
    var mapWidget: WeakReference<PTRMapWidgetFragment>? = null
    var mapView: MapView? = null
    /**
     * A null value here makes the camera methods below return a null error without moving
     * anything.
     */
    var mapBoxMap: WeakReference<MapboxMap>? = null
    var mapFragmentBinding: ViewBinding? = null
    val executor = PointrExecutor(PTRMapFragment::class.java.toString())
    val fragmentReadyTaskHandler = PendingTasksHandler()
    /**
     * This class sets both flags in onMapReady only; onDestroyView leaves them true.
     */
    val fragmentReady = AtomicBoolean(false)
    val wasMapStyleLoaded = AtomicBoolean(false)
    /**
     * Set true by the rendering listener when the map is ready, and false again on each zoom
     * change.
     */
    var isMapFullyRendered = false
    /** The lowest zoom the camera goes to; lowered so that a site's outline stays reachable. */
    var minimumZoomLevel = MINIMUM_ZOOM_LEVEL
    var loadTileTimeoutRunner: Future<*>? = null
    val didFinishRenderingMapListener = DidFinishRenderingMapListener { success -> isMapFullyRendered = success }
    val siteBuildingGeometryManager = SiteBuildingGeometryManager()

    var locationWorker: LocationWorker? = null
    var trackingModeWorker: TrackingModeWorker? = null
    /**
     * Created in onViewCreated, so the site, building and level getters return null before then.
     */
    var mapDataWorker: MapFocusController? = null
    var mapEventsWorker: MapEventsWorker? = null
    var routeWorker: RouteWorker? = RouteWorker()
    var pathWorker: PathWorker? = null
    var arWorker: ArWorker? = null
    var levelSelectorWorker: LevelSelectorWorker? = LevelSelectorWorker()
    var annotationWorker: AnnotationWorker? = AnnotationWorker()
    /**
     * Created only inside the map callback, so without a renderer it stays null and every poi call
     * below does nothing.
     */
    internal var poiWorker: PoiLayerManager? = null
    var customDrawingsWorker: CustomDrawingsWorker? = CustomDrawingsWorker()

    /**
     * Keyed by marker id; removeAnnotation removes entries by that key.
     */
    val annotations: MutableMap<String, PTRMapViewMarker> = HashMap()
    var filteredPoiSet: Set<String>? = null
    var highlightedPoi: Poi? = null
        private set
    private var quickAccessPois: List<Poi> = emptyList()
    var rotationalDirection: Double? = null
        private set
    private var pathSession: PathSession? = null
    private var bottomMargin = 0

    val site: Site? get() = mapDataWorker?.currentSite
    val building: Building? get() = mapDataWorker?.currentBuilding
    val level: Level? get() = mapDataWorker?.currentLevel
    val currentPathSession: PathSession? get() = pathSession
    val currentPath: Path? get() = pathSession?.currentPath
    /**
     * NOT_AVAILABLE until a tracking mode worker is set.
     */
    val currentTrackingMode: MapTrackingMode get() = trackingModeWorker?.currentMode ?: MapTrackingMode.NOT_AVAILABLE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        if (isRendererAvailable) {
            val view = MapView(inflater.context)
            mapView = view
            root.addView(view)
            // The map arrives asynchronously; poiWorker is created first, and readiness waits for
            // the style so that queued tasks find the style loaded.
            view.getMapAsync { map ->
                mapBoxMap = WeakReference(map)
                poiWorker = PoiLayerManager(map, this)
                map.setStyle(com.brabevel.core.management.Pointr.getPointr()?.configurationManager?.globalConfiguration?.sdkConfiguration?.styleJsonUrl ?: "") { style ->
                    defaultLayerForSelection = style.getLayerAs<SymbolLayer>("symbol_selected_ptr")
                    onMapReady()
                }
            }
        } else {
            // An empty View stands in so the fragment still returns a root with a child.
            root.addView(View(inflater.context))
        }
        // ViewBinding has a single method, so the lambda just returns root.
        mapFragmentBinding = ViewBinding { root }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CameraController.attachMapFragment(WeakReference(this))
        // Must exist before the queue is flushed: with a renderer onMapReady comes later from the
        // async callbacks, and without one it is called on the next line.
        mapDataWorker = MapFocusController(mapWidget?.get(), siteBuildingGeometryManager)
        mapWidget?.get()?.advertise(PTRMapFragmentMapViewWillStartLoadingListener(this))
        // Without a renderer nothing loads, so the fragment becomes ready here.
        if (!isRendererAvailable) onMapReady()
    }

    /**
     * Flags are set before the queue runs, so tasks that check them see a ready map; the ready
     * event is advertised only after the queued tasks have run.
     */
    private fun onMapReady() {
        wasMapStyleLoaded.set(true)
        fragmentReady.set(true)
        didFinishRenderingMapListener.onDidFinishRenderingMap(true)
        fragmentReadyTaskHandler.runPendingOperations()
        mapWidget?.get()?.advertise(PTRMapFragmentStartFragmentReadyListener(this))
    }

    override fun onStart() { super.onStart(); mapView?.onStart() }
    override fun onResume() { super.onResume(); mapView?.onResume() }
    /**
     * Pause and stop reach the map view before super, the reverse of start and resume.
     */
    override fun onPause() { mapView?.onPause(); super.onPause() }
    override fun onStop() { mapView?.onStop(); super.onStop() }

    /**
     * After this, handle queues tasks again, because cancelOperations clears the ready state until
     * onMapReady runs again.
     */
    override fun onDestroyView() {
        // The camera loop runs for the attached map view only.
        CameraController.stop()
        fragmentReadyTaskHandler.cancelOperations()
        mapView?.onDestroy()
        mapView = null
        mapBoxMap = null
        super.onDestroyView()
    }

    fun getDefaultLocationZoomLevel(): Double = DEFAULT_LOCATION_ZOOM_LEVEL
    fun getDefaultLocationZoomLevelForPath(): Double = DEFAULT_LOCATION_ZOOM_LEVEL_FOR_PATH
    fun getBottomMargin(): Int = bottomMargin
    fun setBottomMargin(margin: Int) { bottomMargin = margin }

    /**
     * currentPath reads through this session, so it follows the session's own path changes.
     */
    fun setCurrentPathSession(session: PathSession?) { pathSession = session }

    /** Shows the site at its default level. */
    fun show(site: Site?, animationType: PTRMapAnimationType, callback: ((PTRBaseError?) -> Unit)?) =
        fragmentReadyTaskHandler.handle {
            // asAction passes the worker's result on only when it is a PTRBaseError; any other
            // result reaches the callback as null.
            mapDataWorker?.showSiteWithDefaultLevel(site, true, false, animationType, callback.asAction())
        }

    /** Shows the building at its default level. */
    fun show(building: Building?, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, callback: ((PTRBaseError?) -> Unit)? = null) =
        fragmentReadyTaskHandler.handle {
            mapDataWorker?.showBuildingWithAnimation(building, true, animationType, callback.asAction())
        }

    /** Shows the level; forced refocuses the camera on it even when it is shown already. */
    fun show(level: Level?, animated: Boolean, forced: Boolean = false, type: PTRMapAnimationType = if (animated) PTRMapAnimationType.standard else PTRMapAnimationType.none,
             callback: ((PTRBaseError?) -> Unit)? = null) =
        fragmentReadyTaskHandler.handle {
            mapDataWorker?.showLevelWithAnimation(level, true, forced, type, callback = callback.asAction())
        }

    /**
     * Keeps the level shown without forcing a refocus.
     */
    fun show(level: Level?, animated: Boolean, callback: ((PTRBaseError?) -> Unit)?) = show(level, animated, false, callback = callback)

    /**
     * Once the fragment is ready, completes by invoking the callback wrapper with null.
     */
    fun loadTilesForSite(site: Site, callback: ((PTRBaseError?) -> Unit)?) =
        fragmentReadyTaskHandler.handle { PTRMapFragmentLoadTilesForSiteCallback(this, callback)(null) }

    fun loadTilesForBuilding(building: Building, callback: ((PTRBaseError?) -> Unit)?) =
        fragmentReadyTaskHandler.handle { PTRMapFragmentLoadTilesForBuildingCallback(this, callback)(null) }

    fun loadTilesForLevel(level: Level, callback: ((PTRBaseError?) -> Unit)?) =
        fragmentReadyTaskHandler.handle { PTRMapFragmentLoadTilesForLevelCallback(this, callback)(null) }

    /** Calls back once a frame has rendered; with no renderer there is nothing to wait for. */
    fun waitUntilFramesAreFullyRendered(callback: ((PTRBaseError?) -> Unit)?) {
        // With no map view the callback runs at once with null; the `?: Unit` lets the return work
        // when the callback is null too.
        val view = mapView ?: return callback?.invoke(null) ?: Unit
        view.addOnDidFinishRenderingFrameListener(PTRMapFragmentDidFinishRenderingFrameListener(this, callback))
    }

    /**
     * Not queued: before onViewCreated mapDataWorker is null, so nothing happens and the callback
     * is never invoked.
     */
    fun focusOnSite(site: Site?, animationType: PTRMapAnimationType, callback: ((PTRBaseError?) -> Unit)?) =
        mapDataWorker?.focusOnSite(site, true, true, animationType, callback.asAction())

    /**
     * Always forced, so the camera refocuses even on the level already shown.
     */
    fun focus(level: Level?, animationType: PTRMapAnimationType, callback: ((PTRBaseError?) -> Unit)?) =
        mapDataWorker?.showLevelWithAnimation(level, true, true, animationType, callback = callback.asAction())

    /**
     * Shows the level first, animated unless the type is none; a level error ends the chain,
     * otherwise the camera zooms. A non-null camera reason becomes MaplibreCameraError, and a null
     * one reports success.
     */
    fun focusOnCoordinate(geoPoint: GeoPoint, level: Level?, animationType: PTRMapAnimationType, callback: ((PTRBaseError?) -> Unit)?) =
        show(level, animationType != PTRMapAnimationType.none, false, animationType) { error ->
            if (error != null) callback?.invoke(error) else zoomToLocation(geoPoint) { reason ->
                callback?.invoke(reason?.let { PTRBaseError(ErrorCause.MaplibreCameraError) })
            }
        }

    /** Moves the camera to a coordinate, with the given tilt and zoom. */
    fun focus(latitude: Double, longitude: Double, tiltAngleInDegrees: Double, zoomLevel: Double, animate: Boolean,
              callback: (PTRBaseError?) -> Unit) {
        // With no map loaded this reports success without moving the camera.
        if (mapBoxMap?.get() == null) return callback(null)
        CameraController.moveCameraTo(latitude, longitude, -1.0, tiltAngleInDegrees, zoomLevel, null, animate) { reason ->
            callback(reason?.let { PTRBaseError(ErrorCause.MaplibreCameraError) })
        }
    }

    fun zoomToLocation(geoPoint: GeoPoint, callback: (String?) -> Unit) {
        if (mapBoxMap?.get() == null) return callback(null)
        CameraController.animateToLocation(geoPoint.lat, geoPoint.lon, true, callback)
    }

    fun animateMapViewToPoi(poi: Poi, callback: (PTRBaseError?) -> Unit) = animateMapViewToPoi(poi, true, callback)

    fun animateMapViewToPoi(poi: Poi, animate: Boolean, callback: (PTRBaseError?) -> Unit) {
        if (mapBoxMap?.get() == null) return callback(null)
        CameraController.animateToLocation(poi.location.lat, poi.location.lon, animate) { reason ->
            callback(reason?.let { PTRBaseError(ErrorCause.MaplibreCameraError) })
        }
    }

    /**
     * Only the rendering listener sets the flag back to true.
     */
    fun handleZoomChange(zoomLevel: Double) { isMapFullyRendered = false }

    fun handleLevelChange(level: Level) { poiWorker?.setCurrentLevel(level) }

    fun highlightPoi(poi: Poi) {
        // A different poi that is highlighted is deselected first; highlighting the same poi again
        // skips the deselect.
        highlightedPoi?.let { if (it != poi) unhighlightPoi(it) }
        highlightedPoi = poi
        poiWorker?.highlightPoi(poi)
    }

    fun unhighlightPoi(poi: Poi) {
        // The worker deselects the poi even when it is not the tracked one.
        if (highlightedPoi == poi) highlightedPoi = null
        poiWorker?.deselectPoi(poi)
    }

    fun unhighlightAllPois() {
        highlightedPoi = null
        poiWorker?.clearHighlights()
    }

    fun showQuickAccessPois(selectedPoi: Poi, pois: List<Poi>) {
        quickAccessPois = pois
        poiWorker?.showQuickAccess(selectedPoi, pois, null)
    }

    fun highlightQuickAccessPoi(poi: Poi) { poiWorker?.filterSelectedQuickAccess(poi) }

    fun hideQuickAccessPois() {
        quickAccessPois = emptyList()
        poiWorker?.hideQuickAccess()
    }

    /**
     * Highlights the item on the map before reporting it as a poi tap.
     */
    fun onQuickAccessItemTapped(poi: Poi, index: Int) {
        highlightQuickAccessPoi(poi)
        mapEventsWorker?.onPoiTapped(poi)
    }

    fun filterPois(pois: List<*>) = PTRMapFragmentFilterPois(this, pois)()

    /**
     * The default level is read at call time, not when the queued task runs.
     */
    fun addAnnotation(marker: PTRMapViewMarker, level: Level? = this.level) =
        fragmentReadyTaskHandler.handle { PTRMapFragmentAddAnnotationAction(marker, this, PTRMapViewAnnotationLayer(), level)() }

    fun addAnnotations(markers: List<PTRMapViewMarker>, level: Level? = this.level) =
        fragmentReadyTaskHandler.handle {
            // Without a map view the markers are dropped silently.
            val view = mapView ?: return@handle Unit
            annotationWorker?.addAnnotations(view, markers, PTRMapViewAnnotationLayer(), level, PTRMapFragmentAddAnnotationsCallback(markers, this))
        }

    /**
     * Not queued: this runs and calls back at once, whether or not the fragment is ready.
     */
    fun removeAnnotation(marker: PTRMapViewMarker, callback: (() -> Unit)? = null) {
        annotations.remove(marker.id)
        annotationWorker?.removeAnnotation(marker)
        callback?.invoke()
    }

    fun removeAllAnnotations() {
        // Iterates a copy of the values, then empties the map.
        annotations.values.toList().forEach { annotationWorker?.removeAnnotation(it) }
        annotations.clear()
    }

    fun invokeSiteDetection() {
        // Nothing is reported when there is no current location or the location has no site.
        val site = locationWorker?.currentLocation?.site ?: return
        mapWidget?.get()?.mapEventsHandler?.mapDidDetectFocusedSite(this, site, site.buildings)
    }

    /** No AR session can run on this host; the AR worker keeps its state off. */
    fun startARActivity() { arWorker?.setArActive(false) }
}
