package com.brabevel.core.map.widget.mapview

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brabevel.CameraPermissionChecker
import com.brabevel.DefaultValueResolver
import com.brabevel.ListenerDispatcher
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.augmentedreality.ARController
import com.brabevel.core.augmentedreality.ARControllerState
import com.brabevel.core.augmentedreality.ARHelper
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.MapManager
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Venue
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.map.ui.PTRFragment
import com.brabevel.core.map.util.toast
import com.brabevel.core.map.widget.FragmentReadyTaskHandler
import com.brabevel.core.map.widget.PTRMapWidgetConfiguration.MapFragmentConfiguration
import com.brabevel.core.map.widget.drawable.DefaultMapDrawableEventHandler
import com.brabevel.core.map.widget.drawable.DefaultMapDrawableViewSupplier
import com.brabevel.core.map.widget.drawable.MapDrawableEventHandler
import com.brabevel.core.map.widget.drawable.MapDrawableHandler
import com.brabevel.core.map.widget.drawable.MapDrawableViewSupplier
import com.brabevel.core.map.widget.location.DefaultLocationSupplier
import com.brabevel.core.map.widget.location.LocationSupplier
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode
import com.brabevel.core.map.widget.maptrackingmode.PTRMapTrackingModeButton
import com.brabevel.core.map.widget.maptrackingmode.PTRMapTrackingModeHandler
import com.brabevel.core.map.widget.poi.PoiDetailView
import com.brabevel.core.map.widget.poi.PoiDetailViewEvent
import com.brabevel.core.map.widget.poi.PoiDetailViewListener
import com.brabevel.core.map.widget.route.RouteHeaderView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.venue.VenueFacilityManager
import com.qozix.tileview.widgets.ZoomPanLayout

/**
 * Fragment that encapsulates [PTRMapCanvas].
 *
 * It displays various [MapDrawable] such as POI, location pin and path
 * and provides API for controlling the map view.
 *
 * User interactions with the views are reported to a [PTRMapFragmentListener].
 */
class PTRMapFragment :
    PTRFragment(R.layout.fragment_pointr_map),
    ARController.Listener,
    ConfigurationManager.Listener,
    PoiManager.Listener,
    Advertiser<PTRMapFragmentListener>,
    MapCanvasInteractionListener,
    PoiDetailViewListener {

    /**
     * Executes the tasks posted by this fragment
     */
    internal val executor = TaskExecutor(PTRMapFragment::class.java.toString())

    /**
     * Held in a field so the same lambda instance is registered with the data handler.
     */
    private val mapSelectionChangeListener: (Level) -> Unit = { this.onSelectionChange(it) }

    private val ptrAdvertiserImpl = PTRAdvertiserImpl<PTRMapFragmentListener>()

    internal var viewInteractionHandler: PTRMapFragmentListener? = null

    private val fragmentReadyTaskHandler = FragmentReadyTaskHandler(this)

    private lateinit var mapFragmentConfig: MapFragmentConfiguration

    /**
     * Keeps track of the currently displayed venue/facility/level.
     */
    internal var mapDataHandler: MapDataHandler? = null

    internal var mapTrackingModeCoordinator: MapTrackingModeCoordinator? = null

    internal lateinit var poiDetailView: PoiDetailView

    internal lateinit var routeHeaderView: RouteHeaderView

    /**
     * View that displays the map.
     */
    internal lateinit var mapCanvas: PTRMapCanvas

    internal var mapPathHandler: MapPathHandler? = null

    internal lateinit var rootCoordinatorLayout: CoordinatorLayout

    internal var selectedMapDrawable: MapDrawable? = null

    internal lateinit var mapTrackingModeButton: PTRMapTrackingModeButton

    internal var mapTrackingModeHandler: PTRMapTrackingModeHandler? = null

    private var poiViewClashResolver: PoiViewClashResolver? = null

    internal var mapDrawableHandler: MapDrawableHandler? = null

    /** Supplies the map drawables */
    internal var mapDrawableSupplier: MapDrawableSupplier? = null

    /** Property managing the trigger for updating the map with pin updates */
    internal var mapLocationUpdateHandler: MapLocationUpdateHandler? = null

    /** Property that determines if the map tracking mode button component is set */
    private var isMapTrackingModeButtonSet = false

    /** Property that determines whether the AR function of the module is currently enabled */
    private var isAREnabled = true

    /** Property that determines if the device supports AR */
    private var isARSupported = false

    /** Property that determines if the AR module is currently present within the current project */
    private var isARModuleAvailable = false

    private var locationToScrollOnMapUpdate: Location? = null

    private var debugTools: DebugTools? = null

    override fun addListener(listener: PTRMapFragmentListener) {
        // Listener changes go through the executor, so they are ordered with the other tasks it
        // runs.
        executor.post { ptrAdvertiserImpl.addListener(listener) }
    }

    internal fun advertise(block: (PTRMapFragmentListener) -> Unit) {
        ListenerDispatcher.dispatch(ptrAdvertiserImpl, block)
    }

    /**
     * Adds a Drawable object to the provided location in MapView
     *
     * @param mapDrawable : a Drawable object
     */
    fun addMapDrawable(mapDrawable: MapDrawable) {
        fragmentReadyTaskHandler.handle(AddMapDrawableTask(this, mapDrawable))
    }

    /**
     * Adds a Drawable object to the provided location in MapView
     *
     * @param mapDrawables : a collection of Drawable objects
     */
    fun addMapDrawables(mapDrawables: Collection<MapDrawable>) {
        fragmentReadyTaskHandler.handle(AddMapDrawablesTask(this, mapDrawables))
    }

    /**
     * Disable any user interaction on the MapView
     */
    fun disableUserInteraction() {
        fragmentReadyTaskHandler.handle {
            mapCanvas.setUserInteractionDisabled(true)
        }
    }

    /**
     * Enable any user interaction on the MapView
     */
    fun enableUserInteraction() {
        fragmentReadyTaskHandler.handle {
            mapCanvas.setUserInteractionDisabled(false)
        }
    }

    fun disableZoom() {}

    fun enableZoom() {}

    fun getCurrentFacility(): Facility? {
        return fragmentReadyTaskHandler.handle {
            mapDataHandler?.facility
        }
    }

    /**
     * WILL WORK ONLY AFTER FRAGMENT IS CREATED AND AVAILABLE FOR INTERACTION
     * @return : currently selected level
     */
    fun getCurrentLevel(): Level? {
        return fragmentReadyTaskHandler.handle {
            mapDataHandler?.level
        }
    }

    /**
     * WILL WORK ONLY AFTER FRAGMENT IS CREATED AND AVAILABLE FOR INTERACTION
     * @return : currently selected map mode
     */
    fun getCurrentMapTrackingMode(): MapTrackingMode? {
        return fragmentReadyTaskHandler.handle {
            mapTrackingModeCoordinator?.getMapTrackingMode()
        }
    }

    fun getCurrentPathSession(): PathSession? {
        // Not deferred until the fragment is ready. Returns null until a path handler is created.
        return mapPathHandler?.currentPathSession
    }

    /**
     * WILL WORK ONLY AFTER FRAGMENT IS CREATED AND AVAILABLE FOR INTERACTION
     * @return : currently selected venue
     */
    fun getCurrentVenue(): Venue? {
        return fragmentReadyTaskHandler.handle {
            mapDataHandler?.venue
        }
    }

    /**
     * Returns the currently assigned location supplier object.
     *
     * @return : location supplier which updates the location pin
     */
    fun getLocationSupplier(): LocationSupplier? {
        // Not deferred until the fragment is ready. Returns null until the location update handler
        // is created.
        return mapLocationUpdateHandler?.locationSupplier
    }

    fun getMapCanvas(): PTRMapCanvas? {
        // Returns null once the view is gone or before it exists. Reading the lateinit directly
        // before onViewCreated would throw.
        return if (view != null) mapCanvas else null
    }

    fun getPoiDetailView(): PoiDetailView? {
        return if (view != null) poiDetailView else null
    }

    fun getRouteHeaderView(): RouteHeaderView? {
        return if (view != null) routeHeaderView else null
    }

    fun getMapTrackingModeHandler(): PTRMapTrackingModeHandler? {
        return mapTrackingModeHandler
    }

    /**
     * Initialise and configure user interactions for the map canvas object
     *
     * @param view : xml view that has been inflated for this fragment
     */
    private fun initMap(view: View) {
        mapCanvas = view.findViewById(R.id.pointrMapView)
        mapTrackingModeCoordinator?.let {
            mapCanvas.setMapMode(it.getMapTrackingMode())
        }
        // Posted so the centring runs after the view is attached and laid out.
        mapCanvas.post { mapCanvas.scrollToAndCenter(0.5, 0.5) }
        mapCanvas.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so the fill scale is set once, at the first layout,
                // when the view size is known.
                mapCanvas.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mapCanvas.setScaleForFill()
            }
        })
        mapCanvas.addScaleChangeListener(InitMapScaleChangeListener(this))
    }

    /**
     * Returns the map tracking mode button
     *
     * @return: button that changes the map tracking mode
     */
    fun getMapTrackingModeButton(): PTRMapTrackingModeButton {
        return mapTrackingModeButton
    }

    /**
     * Initialise and configure user interactions for the floating action button object
     *
     * @param view : xml view that has been inflated for this fragment
     */
    private fun initMapTrackingModeChangeView(view: View) {
        if (!isMapTrackingModeButtonSet) {
            // If no custom button has been set, use the default button from the layout
            mapTrackingModeButton = view.findViewById<PTRMapTrackingModeButton>(R.id.mapTrackingModeChangeFAB).apply {
                setComponentEnabled(mapFragmentConfig.isMapTrackingModeButtonEnabled)
            }
        }
    }

    /**
     * Setup and configure user interaction and behaviour for the route header component
     *
     * @param view: xml view that has been inflated for this fragment
     */
    private fun initNavigationHeaderView(view: View) {
        routeHeaderView = view.findViewById(R.id.navigationHeaderView)

        if (mapFragmentConfig.isRouteHeaderViewEnabled) {
            routeHeaderView.addListener(object : RouteHeaderView.Listener {
                override fun onTurnByTurnHeaderViewEvent(view: RouteHeaderView, event: RouteHeaderView.Event) {
                    viewInteractionHandler?.onRouteHeaderViewEvent(this@PTRMapFragment, event, routeHeaderView)
                }
            })
        } else {
            // With the route header disabled, no listener is attached, so its events never reach
            // the interaction handler.
            routeHeaderView.setComponentEnabled(false)
        }
    }

    /**
     * Initialise and configure user interaction for the POI view
     *
     * @param view : xml view that has been inflated for this fragment
     */
    private fun initPoiDetailView(view: View) {
        poiDetailView = view.findViewById(R.id.poiInfoView)

        if (mapFragmentConfig.isPoiDetailViewEnabled) {
            poiDetailView.setInteractionHandler(this)
            // The routing action is offered only when path finding is enabled.
            poiDetailView.setRoutingEnabled(mapFragmentConfig.isPathFindingEnabled)
        } else {
            poiDetailView.setComponentEnabled(false)
        }
    }

    /**
     * Listens for the ARController to signal that its ready state has changed
     * and shows or hides the AR trigger button accordingly.
     *
     * @param ready: property denoting the ready state of the AR module
     */
    override fun onARControllerChangedReadyState(ready: Boolean) {
        // Check if the current AR module is supported
        if (!(ready && isAREnabled && isARModuleAvailable && isARSupported)) {
            hideARButton()
        } else {
            showARButton()
        }
    }

    /**
     * Listener for ARController state changes. Currently does nothing.
     */
    override fun onARControllerChangedState(state: ARControllerState) {
        // Do nothing here currently
    }

    /**
     * Listener for ARController path updates. Currently does nothing.
     */
    override fun onARControllerUpdatedPath(path: Path) {
        // Do nothing here currently
    }

    /**
     * Listener for ARController path session state updates. Currently does nothing.
     */
    override fun onARControllerUpdatedPathSessionState(state: PathSessionState) {
        // Do nothing here
    }

    private fun updateMapConfig() {
        val configurationManager = getConfigurationManager() ?: return

        // Without a displayed facility, the configuration for INVALID_FACILITY is looked up. If
        // any step returns null, the zoom parameters stay unchanged.
        val facilityIdentifier = mapDataHandler?.facility?.internalIdentifier ?: PositioningTypes.INVALID_FACILITY
        val config = configurationManager.getConfiguration(facilityIdentifier) ?: return
        val userInterfaceConfig = config.userInterfaceConfiguration ?: return

        mapCanvas.updateZoomParams(
            minZoomScale = userInterfaceConfig.minZoomScale,
            maxZoomScale = userInterfaceConfig.maxZoomScale,
            defaultZoomScale = userInterfaceConfig.defaultZoomScale,
            locationTrackingZoomScale = userInterfaceConfig.locationTrackingZoomScale,
            doubleTapZoomInScale = userInterfaceConfig.doubleTapZoomInScale,
            doubleTapZoomOutScale = userInterfaceConfig.doubleTapZoomOutScale
        )
    }

    private fun configureMap(mapManager: MapManager) {
        mapCanvas.setBitmapProvider(mapManager)
        mapCanvas.setMapInteractionListener(this)

        updateMapConfig()
    }

    /**
     * The order matters. Scale and drawables are updated for the new level before anyone is told
     * of the change. The interaction handler is called before the registered listeners, as
     * setInteractionHandler documents. The pending scroll comes last, after the scale has been
     * set.
     */
    private fun onSelectionChange(level: Level) {
        updateScale()
        mapDrawableHandler?.updateMapLevel(level)
        updateMapPois(level)
        viewInteractionHandler?.onMapChanged(this, level)
        advertise { it.onMapChanged(this, level) }
        scrollToSelectedLocation(level)
    }

    /**
     * Scrolls to the pending location once its level is displayed
     */
    private fun scrollToSelectedLocation(level: Level) {
        executor.execute {
            // The pending location is cleared only when its level is the one now shown. A pending
            // location for a different level survives unrelated level changes.
            val location = locationToScrollOnMapUpdate
            if (location != null && location.level == level) {
                mapCanvas.scrollToAndCenter(location.x, location.y)
                locationToScrollOnMapUpdate = null
            }
        }
    }

    /**
     * Updates the map canvas view with POI for the supplied level
     *
     * @param level : descriptive object for a given level in a venue
     */
    internal fun updateMapPois(level: Level?) {
        executor.post(UpdateMapPoisTask(this, level))
    }

    private fun updateScale() {
        // In rotating location tracking and in path tracking a configured default zoom is not
        // applied. Only when none is set (NaN) does the map fall back to fill scale. Other modes
        // always apply the default zoom if there is one.
        if (mapTrackingModeCoordinator?.getMapTrackingMode() === MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION ||
                mapTrackingModeCoordinator?.getMapTrackingMode() === MapTrackingMode.PATH_TRACKING
        ) {
            if (mapCanvas.defaultZoomScale.isNaN()) {
                mapCanvas.setScaleForFill()
            }
        } else {
            if (mapCanvas.defaultZoomScale.isNaN()) {
                mapCanvas.setScaleForFill()
            } else {
                mapCanvas.setScale(mapCanvas.defaultZoomScale)
            }
        }
    }

    override fun handleOnActivityCreated(savedInstanceState: Bundle?) {
        val dataManager = getDataManager()
        val mapManager = getMapManager()
        val venueFacilityManager = getVenueFacilityManager()
        if (mapManager == null || dataManager == null || venueFacilityManager == null) {
            Plog.w("Can't instantiate mapDataHandler. DataManager|MapManager is null")
        } else {
            mapDataHandler = MapDataHandler(mapManager, venueFacilityManager, mapCanvas, resources).apply {
                addFacilityAndLevelUpdatedListener(mapSelectionChangeListener)
                restoreState(savedInstanceState)
            }
        }

        // Requires a configuration manager; the !! throws when Pointr has none.
        val configurationManager = getConfigurationManager()!!
        mapDrawableHandler = MapDrawableHandler(mapCanvas, configurationManager).apply {
            setMapDrawableViewSupplier(DefaultMapDrawableViewSupplier(requireContext(), this@PTRMapFragment))
            setMapDrawableEventHandler(DefaultMapDrawableEventHandler(this@PTRMapFragment))
        }

        poiViewClashResolver = PoiViewClashResolver(mapCanvas, mapDrawableHandler!!)

        mapDrawableSupplier = DefaultMapDrawableSupplier()

        if (getPathManager() == null) {
            Plog.w("${PathManager::class.java} is null. " +
                    "Can't create ${MapPathHandler::class.java} and ${MapTrackingModeCoordinator::class.java}")
        } else {
            // mapDataHandler!! throws if the managers were missing above and mapDataHandler was
            // never created.
            mapTrackingModeCoordinator = MapTrackingModeCoordinator(mapCanvas, getPathManager()!!,
                poiViewClashResolver!!, mapDataHandler!!)

            if (getPoiManager() == null) {
                Plog.w("${PoiManager::class.java} is null. Can't create ${MapPathHandler::class.java}")
            } else {
                // An existing path handler is kept and only reconfigured, so its session state is
                // restored rather than replaced.
                if (null == mapPathHandler) {
                    mapPathHandler = MapPathHandler(this, getPathManager()!!, getPoiManager()!!)
                }

                mapPathHandler!!.apply {
                    isEnabled = mapFragmentConfig.isPathFindingEnabled
                    restoreState(savedInstanceState)
                }
            }
        }

        // This also throws if mapDataHandler was not created above.
        debugTools = DebugTools(mapCanvas, mapDataHandler!!)

        mapLocationUpdateHandler = MapLocationUpdateHandler(DefaultLocationSupplier(), this)
        mapLocationUpdateHandler!!.isEnabled = mapFragmentConfig.isLocationEnabled

        configureMap(getMapManager()!!)
    }

    override fun handleOnStart() {
        mapLocationUpdateHandler?.start()

        mapDataHandler?.start()
        getPoiManager()?.addListener(this)
        getConfigurationManager()?.addListener(this)
        getArController()?.addListener(this)

        // Runs last, after the managers and listeners above are connected, so the queued calls see
        // them.
        fragmentReadyTaskHandler.runPendingOperations()
    }

    override fun handleOnStop() {
        mapLocationUpdateHandler?.stop()

        mapDataHandler?.stop()
        getPoiManager()?.removeListener(this)
        getConfigurationManager()?.removeListener(this)
        // Stop undoes exactly what handleOnStart registered.
        getArController()?.removeListener(this)
    }

    /**
     * Hides the poi detail view
     */
    fun hidePoiDetailView() {
        fragmentReadyTaskHandler.handle {
            poiDetailView.hide(animated = false)
        }
    }

    /**
     * @param mapDrawable : A Drawable for display
     * @param highlight   : True for highlight color, False for reset to normal
     */
    fun highlightMapDrawable(mapDrawable: MapDrawable, highlight: Boolean = true) {
        fragmentReadyTaskHandler.handle(HighlightMapDrawableTask(this, mapDrawable, highlight))
    }

    override fun onConfigurationUpdate() {
        Plog.v("Configuration updated")
        updateMapConfig()
        poiViewClashResolver?.resolveWithRefresh()
    }

    override fun onDestroyView() {
        // Queued executor tasks are cancelled first, so none can reach the canvas after it is
        // destroyed below.
        executor.cancelAll()

        mapCanvas.destroy()

        // The active path session is aborted here, not just dropped, before the handler reference
        // is cleared.
        mapPathHandler?.apply {
            cancelExecutor()
            currentPathSession?.abort()
        }
        mapPathHandler = null

        mapDrawableHandler = null
        mapDrawableSupplier = null
        mapTrackingModeCoordinator = null
        mapDataHandler = null

        (viewInteractionHandler as? DefaultMapFragmentHandler)?.cancelExecutor()

        super.onDestroyView()
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        if (mapCanvas.getMapMode() !== MapTrackingMode.NO_TRACKING) {
            val previousMapMode = mapCanvas.getMapMode()

            // Tracking is switched off in both the coordinator and the canvas before zooming. The
            // double tap zoom then uses the current calculated location, and the !! throws when
            // Pointr or its position manager is absent.
            mapTrackingModeCoordinator?.setMapTrackingMode(MapTrackingMode.NO_TRACKING)
            mapCanvas.setMapMode(MapTrackingMode.NO_TRACKING)

            val mPointr = Pointr.getPointr()

            mapCanvas.doubleTapZoom(
                event, mPointr!!.positionManager!!
                    .currentCalculatedLocation
            )

            // The mode active before the tap is handed to the task that runs on the next animation
            // frame.
            mapCanvas.postOnAnimation(
                DoubleTapAnimationTask(
                mapCanvas, previousMapMode, this, event
            ))
        } else {
            mapCanvas.doubleTapZoom(event)
        }

        // Always consumes the double tap.
        return true
    }

    override fun onPause() {
        super.onPause()
        mapCanvas.pause()
    }

    override fun onPoiDetailViewAction(event: PoiDetailViewEvent, poiContainer: PoiContainer) {
        viewInteractionHandler?.onPoiDetailViewEvent(this, event, poiContainer)
    }

    override fun onPoiManagerChangedPoisForVenue(venue: Venue) {
        Plog.v("Poi updated")
        // POIs are redrawn only when the change is for the venue currently on screen.
        if (venue.hasSameInternalIdentifier(mapDataHandler?.venue)) {
            updateMapPois(mapDataHandler?.level)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Other request codes are passed on to the superclass.
        if (requestCode == CAMERA_PERMISSION_RC) {
            // Android delivers empty result arrays when the request is interrupted, so the size is
            // checked before reading the first result.
            if (0 < grantResults.size && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startARActivity()
            } else {
                showCameraPermissionMessage()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        mapCanvas.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapDataHandler?.saveState(outState)
        mapPathHandler?.saveState(outState)
        // Stored under the same key that newInstance uses for arguments, so onViewCreated reads
        // either bundle the same way.
        outState.putParcelable(BUNDLE_MAP_FRAGMENT_CONFIGURATION, mapFragmentConfig)

        super.onSaveInstanceState(outState)
    }

    /**
     * Forwards a scroll event to the interaction handler and the listeners
     */
    override fun onScroll(firstEvent: MotionEvent, finalEvent: MotionEvent, velocityX: Float, velocityY: Float) {
        viewInteractionHandler?.let {
            it.onScroll(this, firstEvent, finalEvent, velocityX, velocityY)
        }
        advertise { it.onScroll(this, firstEvent, finalEvent, velocityX, velocityY) }
        mapTrackingModeHandler?.handleMapScroll()
    }

    override fun onSingleTap(event: MotionEvent) {
        viewInteractionHandler?.onMapSingleTapped(this@PTRMapFragment, event)
        advertise { it.onMapSingleTapped(this, event) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The saved state takes precedence over the original arguments when the fragment is
        // recreated.
        val args = DefaultValueResolver.resolve(savedInstanceState) { arguments }
        // The configuration must be set before the init calls below, because they read
        // mapFragmentConfig.
        mapFragmentConfig =
            DefaultValueResolver.resolve(args?.getParcelable<MapFragmentConfiguration>(BUNDLE_MAP_FRAGMENT_CONFIGURATION), MapFragmentConfigProvider)
        rootCoordinatorLayout = view.findViewById(R.id.pointrMapFragmentRootCoordinatorLayout)

        initMap(view)
        initNavigationHeaderView(view)
        initPoiDetailView(view)
        // The tracking mode button must exist before configureMapTrackingModeHandler attaches the
        // handler to it.
        initMapTrackingModeChangeView(view)

        configureMapTrackingModeHandler()
        configureARButton()
    }

    /**
     * Realigns the supplied map drawable with the current map size.
     */
    fun realignMapDrawable(mapDrawable: MapDrawable) {
        fragmentReadyTaskHandler.handle(RealignMapDrawableTask(this, mapDrawable))
    }

    /**
     * Refreshes any MapDrawable data within the mapDrawableHandler
     */
    fun refreshAllMapDrawables() {
        fragmentReadyTaskHandler.handle(RefreshAllMapDrawablesTask(this))
    }

    /**
     * Updates and refreshes  MapDrawable
     *
     * @param mapDrawableToRefresh : MapDrawable to refresh with fresh data object from
     * the supplier
     */
    fun refreshMapDrawable(mapDrawableToRefresh: MapDrawable) {
        fragmentReadyTaskHandler.handle(RefreshMapDrawableTask(this, mapDrawableToRefresh))
    }

    /**
     * Updates and refreshes a collection of MapDrawables
     *
     * @param mapDrawablesToRefresh : Collection of MapDrawable to refresh
     */
    fun refreshMapDrawables(mapDrawablesToRefresh: Collection<MapDrawable>) {
        fragmentReadyTaskHandler.handle(RefreshMapDrawablesTask(this, mapDrawablesToRefresh))
    }

    /**
     * Remove all map drawables from this view's map canvas.
     */
    fun removeAllMapDrawables() {
        fragmentReadyTaskHandler.handle(RemoveAllMapDrawablesTask(this))
    }

    fun removeCurrentPathSession() {
        fragmentReadyTaskHandler.handle {
            mapTrackingModeHandler?.handlePathFindingStopped()
            mapPathHandler?.removeCurrentPathSession()
            routeHeaderView.hide()
        }
    }

    /**
     * Remove single map drawable from this view's map canvas.
     *
     * @param mapDrawable : single instance of the Map Drawble to remove from the map view
     */
    fun removeMapDrawable(mapDrawable: MapDrawable) {
        fragmentReadyTaskHandler.handle(RemoveMapDrawableTask(this, mapDrawable))
    }

    /**
     * Remove a collection of map drawables from this views map canvas.
     *
     * @param mapDrawables : Collection of map drawables to remove from the draw call in
     * MapCanvas
     */
    fun removeMapDrawables(mapDrawables: Collection<MapDrawable>) {
        fragmentReadyTaskHandler.handle(RemoveMapDrawablesTask(this, mapDrawables))
    }

    /**
     * Listener definition for map interactions such as single/double tap.
     *
     * Calls to this handler are made before the registered listeners are notified.
     *
     * There can be only one PTRMapFragmentListener.
     *
     * @param mapViewFragmentInteractionHandler : The interaction handler for the parent map view
     */
    fun setInteractionHandler(mapViewFragmentInteractionHandler: PTRMapFragmentListener) {
        Plog.v("Setting default interaction handler for " + PTRMapFragment::class.java)
        fragmentReadyTaskHandler.handle {
            viewInteractionHandler = mapViewFragmentInteractionHandler
        }
    }

    fun scrollTo(location: Location) {
        fragmentReadyTaskHandler.handle {
            // A location on another level is kept as pending and that level is selected. The
            // scroll then happens in scrollToSelectedLocation once onSelectionChange reports the
            // new level. A location with no level stays pending and no level switch is made.
            if (location.level != mapDataHandler?.level) {
                locationToScrollOnMapUpdate = location
                location.level?.let { level ->
                    mapDataHandler?.set(level)
                }
            } else {
                mapCanvas.scrollToAndCenter(location.x, location.y)
                locationToScrollOnMapUpdate = null
            }
        }
    }

    /**
     * @param mapDrawable: A Drawable for display
     */
    fun scrollTo(mapDrawable: MapDrawable) {
        fragmentReadyTaskHandler.handle {
            mapCanvas.scrollTo(mapDrawable.x, mapDrawable.y, true, false)
        }
    }

    /**
     * Scrolls to the bounding box of the locations on the currently displayed level,
     * without zooming in beyond the current scale.
     *
     * @param locations : Collection of locations that should be displayed
     */
    fun scrollToLocations(locations: Collection<Location>) {
        fragmentReadyTaskHandler.handle {
            // Only locations on the displayed level count. If none are on it, the block returns
            // and the view does not move.
            val filteredLocation = locations.filter { it.level == (mapDataHandler?.level) }.takeIf { it.isNotEmpty() } ?: return@handle Unit

            val minX = filteredLocation.minBy { it.x }!!.x
            val minY = filteredLocation.minBy { it.y }!!.y
            val maxX = filteredLocation.maxBy { it.x }!!.x
            val maxY = filteredLocation.maxBy { it.y }!!.y
            val zoomScale = calculateZoomScaleForCorners(maxX, minX, maxY, minY)

            // Taking the smaller of the current and the fitted scale means this only zooms out or
            // stays put. A view that already shows more than the box is kept as it is.
            updateScaleAndZoomForGivenCorners(maxX, minX, maxY, minY, Math.min(mapCanvas.scale, zoomScale))
        }
    }

    /**
     * Scrolls to the bounding box of the map drawables, without zooming in beyond the current scale.
     *
     * @param mapDrawables : Collection of mapdrawable objects
     */
    fun scrollToMapDrawables(mapDrawables: Collection<MapDrawable>) {
        fragmentReadyTaskHandler.handle {
            // The collection must not be empty. For an empty one, minBy yields null and the !!
            // then throws.
            val minX = mapDrawables.minBy { it.x }!!.x
            val minY = mapDrawables.minBy { it.y }!!.y
            val maxX = mapDrawables.maxBy { it.x }!!.x
            val maxY = mapDrawables.maxBy { it.y }!!.y
            val zoomScale = calculateZoomScaleForCorners(maxX, minX, maxY, minY)

            updateScaleAndZoomForGivenCorners(maxX, minX, maxY, minY, Math.min(mapCanvas.scale, zoomScale))
        }
    }

    /**
     * Enables or disables the pin joystick used for debugging.
     * @param isEnabled : value that determines the state of the pin joystick
     */
    fun setJoystickEnabled(isEnabled: Boolean) {
        fragmentReadyTaskHandler.handle {
            debugTools?.enablePinJoystick(isEnabled)
        }
    }

    /**
     * Selects first facility/level in the supplied venue and displays it.
     */
    fun set(venue: Venue) {
        fragmentReadyTaskHandler.handle {
            // The first level of the first facility is shown. If either list is empty, the change
            // is logged and the selection stays unchanged.
            val facilities = venue.facilities
            if (facilities.isEmpty()) {
                Plog.w("Facility list for venue " + venue + " is empty. Map won't be able display a valid selection")
                return@handle Unit
            }

            val levels = facilities[0].levels
            if (levels.isEmpty()) {
                Plog.w("Level list for facility " + facilities[0] + " is empty. Map won't be able to display a valid seleciton")
                return@handle Unit
            }

            mapDataHandler?.set(levels[0])
        }
    }

    /**
     * Selects first level of supplied facility and displays it.
     */
    fun set(facility: Facility) {
        fragmentReadyTaskHandler.handle {
            val levels = facility.levels
            // With no levels, the current selection is left unchanged.
            if (levels.isEmpty()) {
                Plog.w("Level list for facility " + facility + " is empty. Map won't be able to display a valid seleciton")
                return@handle Unit
            }

            mapDataHandler?.set(levels[0])
        }
    }

    /**
     * Selects supplied level and displays it.
     */
    fun set(level: Level) {
        fragmentReadyTaskHandler.handle {
            // The tracking mode handler is told of the level change before the new level is
            // selected.
            mapTrackingModeHandler?.handleLevelChange()
            mapDataHandler?.set(level)
        }
    }

    /**
     * This flag is read only in onARControllerChangedReadyState, so changing it does not show or
     * hide the button by itself.
     */
    fun setAREnabled(isAREnabled: Boolean) {
        this.isAREnabled = isAREnabled
    }

    /**
     * Sets path session. <br></br> PathSession contains destination and route information.
     *
     * @param pathSession : A PathSession instance that represents the created path
     */
    fun setCurrentPathSession(pathSession: PathSession) {
        fragmentReadyTaskHandler.handle {
            mapPathHandler?.setPathSession(pathSession)
        }
    }

    /**
     * Provides the ability to set a custom location supplier for the embedded positioning component
     * @param locationSupplier : Supplier that is used to derive the new/current positioning data
     */
    fun setLocationSupplier(locationSupplier: LocationSupplier) {
        fragmentReadyTaskHandler.handle {
            // The supplier is replaced only when the data, drawable and tracking handlers all
            // exist. The old update handler is stopped before the new one starts.
            if (null == mapDataHandler) {
                Plog.e(MapDataHandler::class.java.toString() + " is null. This is undefined state. User position can't be displayed")
            } else if (null == mapDrawableHandler) {
                Plog.e(MapDrawableHandler::class.java.toString() + " is null. This is undefined state. User position can't be displayed")
            } else if (null == mapTrackingModeCoordinator) {
                Plog.e(MapTrackingModeCoordinator::class.java.toString() + " is null. This is undefined state. User position can't be displayed")
            } else {
                mapLocationUpdateHandler?.stop()
                mapLocationUpdateHandler = MapLocationUpdateHandler(locationSupplier, this)
                mapLocationUpdateHandler!!.start()
            }
        }
    }

    /**
     * Provides the ability to set a custom event handler diffrent to the internal Pointr implementation
     * @param mapDrawableEventHandler : event handler that handles the map drawable view events
     */
    fun setMapDrawableEventHandler(mapDrawableEventHandler: MapDrawableEventHandler) {
        fragmentReadyTaskHandler.handle(
            SetMapDrawableEventHandlerTask(
            this, mapDrawableEventHandler
        ))
    }

    /**
     * Provides the ability to set a custom map drawable supplier for the positioning component.
     *
     * @param mapDrawableSupplier : Supplier that is used to derive the new/current display marker for positioning
     */
    fun setMapDrawableSupplier(mapDrawableSupplier: MapDrawableSupplier) {
        fragmentReadyTaskHandler.handle {
            this@PTRMapFragment.mapDrawableSupplier = mapDrawableSupplier
        }
    }

    /**
     * Provides the ability to set a custom view supplier diffrent to the internal Pointr implementation
     * @param mapDrawableViewSupplier : supplier that generates the view that is represented within the MapCanvas
     */
    fun setMapDrawableViewSupplier(mapDrawableViewSupplier: MapDrawableViewSupplier) {
        fragmentReadyTaskHandler.handle(
            SetMapDrawableViewSupplierTask(
            this, mapDrawableViewSupplier
        ))
    }


    /**
     * Changes map tracking mode and changes zoom scale. You can specify if map is scrolled to location.
     *
     * @param zoomScaleParam : null - the location tracking zoom scale of the map is taken;
     * other - zoom level when in location tracking mode
     */
    fun setMapTrackingMode(
        newTrackingMode: MapTrackingMode,
        shouldZoomToPosition: Boolean = true,
        zoomScaleParam: Float? = null
    ) {
        // The zoom scale is read now, before the task is queued. The lateinit mapCanvas throws
        // when the view has not been created yet, and 1.0f is used instead.
        val zoomScale = zoomScaleParam ?: try {
            mapCanvas.getLocationTrackingZoomScale()
        } catch (ex: Exception) {
            Plog.w("MapFragment should be initialized and the fragment view should be created before calling setMapTrackingMode()")
            1.0f
        }

        fragmentReadyTaskHandler.handle(
            SetMapTrackingModeTask(
            this, newTrackingMode, shouldZoomToPosition, zoomScale
        ))
    }

    /**
     * Helper function to set the custom map tracking mode FAB
     * @param mapTrackingModeButton : PTRMapTrackingModeButton instance
     */
    fun setMapTrackingModeButton(mapTrackingModeButton: PTRMapTrackingModeButton) {
        // The flag stops initMapTrackingModeChangeView from overwriting this button with the
        // default one from the layout. That matters when this is called before the view is
        // created.
        isMapTrackingModeButtonSet = true
        if (this::mapTrackingModeButton.isInitialized) mapTrackingModeHandler?.let(this.mapTrackingModeButton::removeListener)
        this.mapTrackingModeButton = mapTrackingModeButton
        configureMapTrackingModeHandler()
    }

    fun setMapTrackingModeHandler(mapTrackingModeHandler: PTRMapTrackingModeHandler) {
        if (this::mapTrackingModeButton.isInitialized) this.mapTrackingModeHandler?.let(mapTrackingModeButton::removeListener)
        this.mapTrackingModeHandler = mapTrackingModeHandler
        configureMapTrackingModeHandler()
    }

    fun setPathHandler(mapPathHandler: MapPathHandler) {
        Plog.v("Setting map path handler")
        fragmentReadyTaskHandler.handle {
            this@PTRMapFragment.mapPathHandler = mapPathHandler
        }
    }


    /**
     * Configures a zoom scale for current zoom mode.
     */
    fun setZoom(zoomLevel: Float) {
        fragmentReadyTaskHandler.handle {
            mapCanvas.smoothScaleFromCenter(zoomLevel)
        }
    }

    /**
     * Sets smallest zoom level available for zoom out.
     */
    fun setMinimumZoom(minZoom: Float) {
        fragmentReadyTaskHandler.handle {
            mapCanvas.setMinZoomScale(minZoom)
        }
    }

    /**
     * Sets largest zoom level available for zoom in.
     */
    fun setMaximumZoom(maxZoom: Float) {
        fragmentReadyTaskHandler.handle {
            mapCanvas.setMaxZoomScale(maxZoom)
        }
    }

    /**
     * Sets zoom level for current zoom mode.
     */
    fun setDefaultZoom(zoom: Float) {
        fragmentReadyTaskHandler.handle {
            Plog.v("Updating zoom to $zoom")

            // The value is stored as the default and is also applied right away.
            mapCanvas.setDefaultZoomScale(zoom)
            mapCanvas.setScale(zoom)
        }
    }


    /**
     * Sets minimum zoom mode. This defines algorithm used to adjust minimal zoom depending on view size.
     */
    fun setMinimumZoomScaleMode(mode: ZoomPanLayout.MinimumScaleMode) {
        fragmentReadyTaskHandler.handle {
            mapCanvas.setMinimumScaleMode(mode)
        }
    }

    /**
     * Shows the poi detail view for the supplied poi container
     */
    fun showPoiDetailView(poiContainer: PoiContainer) {
        fragmentReadyTaskHandler.handle {
            poiDetailView.setPoiContainer(poiContainer)
        }
    }

    /**
     * @param mapDrawable : A Drawable for display
     */
    fun unhighlightMapDrawable(mapDrawable: MapDrawable) {
        fragmentReadyTaskHandler.handle(UnhighlightMapDrawableTask(this, mapDrawable))
    }

    fun zoomTo(location: Location) {
        // Uses half the midpoint of the zoom range. For example, max 4 and min 0.5 give (4 + 0.5)
        // / 4 = 1.125.
        zoomTo(location, (mapCanvas.maxZoomScale + mapCanvas.minZoomScale) / 4)
    }

    fun zoomTo(location: Location, zoomScale: Float) {
        fragmentReadyTaskHandler.handle(ZoomToTask(this, location, zoomScale))
    }

    /**
     * Locations on the currently displayed level get fitted into the view.
     *
     * @param locations : Collection of locations that should be displayed
     */
    fun zoomToLocations(locations: Collection<Location>) {
        fragmentReadyTaskHandler.handle {
            // Only locations on the displayed level count, and an empty result leaves the view
            // untouched. Unlike scrollToLocations, the fitted scale is applied uncapped, so this
            // may zoom in.
            val filteredLocation = locations.filter { it.level == (mapDataHandler?.level) }.takeIf { it.isNotEmpty() } ?: return@handle Unit

            val minX = filteredLocation.minBy { it.x }!!.x
            val minY = filteredLocation.minBy { it.y }!!.y
            val maxX = filteredLocation.maxBy { it.x }!!.x
            val maxY = filteredLocation.maxBy { it.y }!!.y
            val zoomScale = calculateZoomScaleForCorners(maxX, minX, maxY, minY)

            updateScaleAndZoomForGivenCorners(maxX, minX, maxY, minY, zoomScale)
        }
    }

    /**
     * The supplied map drawables get fitted into the view.
     *
     * @param mapDrawables : Collection of mapdrawable objects
     */
    fun zoomToMapDrawables(mapDrawables: Collection<MapDrawable>) {
        fragmentReadyTaskHandler.handle {
            // The collection must not be empty. For an empty one, minBy yields null and the !!
            // then throws.
            val minX = mapDrawables.minBy { it.x }!!.x
            val minY = mapDrawables.minBy { it.y }!!.y
            val maxX = mapDrawables.maxBy { it.x }!!.x
            val maxY = mapDrawables.maxBy { it.y }!!.y
            val zoomScale = calculateZoomScaleForCorners(maxX, minX, maxY, minY)

            updateScaleAndZoomForGivenCorners(maxX, minX, maxY, minY, zoomScale)
        }
    }

    override fun removeListener(listener: PTRMapFragmentListener) {
        executor.post { ptrAdvertiserImpl.removeListener(listener) }
    }


    private fun calculateZoomScaleForCorners(
        maxX: Float,
        minX: Float,
        maxY: Float,
        minY: Float
    ): Float {
        val widthWorld = maxX - minX
        val heightWorld = maxY - minY
        val widthScale = mapCanvas.minZoomScale
        val baseDefaultScale = Math.max(widthScale, mapCanvas.effectiveMinScale)
        val targetScale: Float

        targetScale = if (widthWorld > heightWorld) {
            baseDefaultScale / (widthWorld + baseDefaultScale)
        } else {
            baseDefaultScale / (heightWorld + baseDefaultScale)
        }

        return targetScale
    }

    /**
     * Centres on the midpoint of the box at the given scale. For example, minX 10 and maxX 30 give
     * a centre x of 20.
     */
    private fun updateScaleAndZoomForGivenCorners(maxX: Float, minX: Float, maxY: Float, minY: Float, zoomScale: Float) {
        mapCanvas.slideToAndCenterWithScale(
            (maxX + minX) / 2.0, (maxY + minY) / 2.0, zoomScale
        )
    }

    /**
     * Hides the AR button on the UI thread
     */
    fun hideARButton() {
        // Without an attached activity nothing is posted and the button keeps its current
        // visibility.
        activity?.runOnUiThread {
            @Suppress("NAME_SHADOWING") var view = requireView()
            view.findViewById<ImageButton>(R.id.arButton).visibility = View.GONE
        }
    }

    /**
     * Shows the AR button on the UI thread unless it is already visible
     */
    private fun showARButton() {
        // requireView throws if the view is gone. Visibility is checked here so that an already
        // visible button posts no further UI work.
        var view = requireView()
        val btn = view.findViewById<ImageButton>(R.id.arButton)
        if (btn.visibility == View.VISIBLE) {
            return  // Already visible
        }

        // Update the UI thread
        activity?.runOnUiThread {
            view = requireView()
            val button: View = view.findViewById(R.id.arButton)
            button.visibility = View.VISIBLE
        }
    }

    /**
     * Registers the map tracking mode handler on the map tracking mode button,
     * or drops the handler when it is disabled by the configuration
     */
    private fun configureMapTrackingModeHandler() {
        fragmentReadyTaskHandler.handle {
            // The handler is detached first, so running this again never registers it twice on the
            // button. When the configuration disables the handler, even one supplied through
            // setMapTrackingModeHandler is dropped.
            mapTrackingModeHandler?.let(mapTrackingModeButton::removeListener)

            if (mapFragmentConfig.isMapTrackingModeHandlerEnabled) {
                if (null == mapTrackingModeHandler) mapTrackingModeHandler = PTRMapTrackingModeHandler(this@PTRMapFragment)
                mapTrackingModeButton.addListener(mapTrackingModeHandler!!)
            } else {
                mapTrackingModeHandler = null
            }
        }
    }

    private fun configureARButton() {
        val btn: ImageButton = requireView().findViewById(R.id.arButton)
        btn.setOnClickListener {
            val permStatus = CameraPermissionChecker.isGranted(context)
            if (permStatus) startARActivity()
            else {
                Plog.d("Camera permission is not present, asking for permission")
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_RC)
            }
        }

        // Check for the AR module and whether it's supported
        if (ARHelper.isArLibraryPresent()) {
            isARModuleAvailable = true

            fragmentReadyTaskHandler.handle { context?.let { checkIfARSupported(it) } }
        } else {
            Plog.w("AR Module is not present")
        }
    }

    /**
     * Checks if the device supports AR.
     * @param context - The context used for the check
     */
    private fun checkIfARSupported(context: Context) {
        if (ARHelper.isArStatusStillBeingProcessed(context)) {
            // Polls every 200 ms until the AR status is known. Until then isARSupported stays
            // false, so the AR button remains hidden.
            executor.postDelayed(200L, Runnable { checkIfARSupported(context) })
        } else {
            isARSupported = ARHelper.isArSupported(context)
            if (!isARSupported) {
                Plog.e("AR is not supported for this device: ${ARHelper.getArCoreApkAvailabilityName(context)}")
            }
        }
    }

    private fun startARActivity(pointOfOriginUuid: String = "", autoStartNav: Boolean = true) {
        ARHelper.startARActivity(
            context = requireContext(),
            className = requireActivity()::class.simpleName!!,
            launchModePreference = ARHelper.ActivityLaunchModePreference.Standard,
            facilityId = getCurrentFacility()?.internalIdentifier ?: 0,
            fromPoiId = pointOfOriginUuid,
            autoStartNav = autoStartNav
        )
    }

    /**
     * Informs the user that the camera permission is required for starting the AR Module
     */
    private fun showCameraPermissionMessage() {
        val onClickListener = DialogInterface.OnClickListener { _, _ ->
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                toast(R.string.camera_permission_rationale)
            }
        }
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.camera_permission_rationale)
            .setPositiveButton(android.R.string.ok, onClickListener)
            .create()
            .show()
    }

    private fun getConfigurationManager(): ConfigurationManager? {
        return getPointr()?.configurationManager
    }

    private fun getDataManager(): DataManager? {
        return getPointr()?.dataManager
    }

    private fun getArController(): ARController? {
        return getPointr()?.arController
    }

    private fun getMapManager(): MapManager? {
        return getPointr()?.mapManager
    }

    private fun getPathManager(): PathManager? {
        return getPointr()?.pathManager
    }

    private fun getPoiManager(): PoiManager? {
        return getPointr()?.poiManager
    }

    private fun getVenueFacilityManager(): VenueFacilityManager? {
        return getPointr()?.venueFacilityManager
    }

    /**
     * Typed holder of constants used by MapFragment.
     */
    companion object {
        private const val BUNDLE_MAP_FRAGMENT_CONFIGURATION = "BUNDLE_MAP_FRAGMENT_CONFIGURATION"
        private const val CAMERA_PERMISSION_RC = 1002

        const val TAG = "TAG_PointrMapFragment"

        @JvmStatic
        internal fun newInstance(mapFragmentConfiguration: MapFragmentConfiguration?): PTRMapFragment {
            return PTRMapFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        BUNDLE_MAP_FRAGMENT_CONFIGURATION,
                        mapFragmentConfiguration ?: MapFragmentConfiguration()
                    )
                }
            }
        }
    }

}
