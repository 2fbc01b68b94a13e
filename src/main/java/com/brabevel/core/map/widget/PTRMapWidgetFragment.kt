/*
 * Hosts an indoor map screen built from child map, search and route-summary fragments, a
 * facility/level selector and a loading overlay. onViewCreated reads the widget configuration,
 * builds the data-load handler from the Pointr managers and waits for Pointr to reach RUNNING, and
 * optionally for location permission, before initView attaches the children and listeners. The
 * loadAndSet overloads record the current venue, facility or level and queue a data check through
 * fragmentReadyTaskHandler, whose pending work runs from handleOnStart. The handler's onSuccess,
 * onError and onTimeOut callbacks drive setState, which posts overlay updates on the executor. Map
 * changes flow back through a map listener into the selector and the search venue.
 */
package com.brabevel.core.map.widget

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import com.brabevel.CameraPermissionChecker
import com.brabevel.DefaultValueResolver
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.dataaccess.models.DataType
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Venue
import com.brabevel.core.map.ui.PTRFragment
import com.brabevel.core.map.widget.loading.LoadingState
import com.brabevel.core.map.widget.loading.LoadingStatusView
import com.brabevel.core.map.widget.location.LocationSupplier
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode
import com.brabevel.core.map.widget.mapview.DefaultMapFragmentHandler
import com.brabevel.core.map.widget.mapview.PTRMapFragment
import com.brabevel.core.map.widget.mapview.PTRMapFragmentListener
import com.brabevel.core.map.widget.mapview.ScreenPresenter
import com.brabevel.core.map.widget.poi.PoiDetailViewEvent
import com.brabevel.core.map.widget.route.DefaultRouteSummaryFragmentHandler
import com.brabevel.core.map.widget.route.PTRRouteSummaryFragment
import com.brabevel.core.map.widget.route.PTRRouteSummaryFragmentListener
import com.brabevel.core.map.widget.route.RouteHeaderView
import com.brabevel.core.map.widget.route.RouteSummaryAction
import com.brabevel.core.map.widget.search.DefaultSearchFragmentHandler
import com.brabevel.core.map.widget.search.PTRSearchFragment
import com.brabevel.core.map.widget.search.PTRSearchFragmentListener
import com.brabevel.core.map.widget.search.SearchResultRowEvent
import com.brabevel.core.map.widget.selection.FacilityLevelSelectionController
import com.brabevel.core.map.widget.selection.FacilityLevelSelectionView
import com.brabevel.core.map.widget.selection.internal.addListener
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.venue.VenueFacilityManager

/**
 * Pointr Map Widget
 */
class PTRMapWidgetFragment :
    PTRFragment(R.layout.fragment_pointr_map_widget), MapWidgetDataLoadHandler.Listener, ScreenPresenter {


    /**
     * Read once when the fragment is constructed; if pointr is null here,
     * getMapWidgetDataLoadListener logs and returns null.
     */
    private val dataManager: DataManager? = pointr?.dataManager

    /**
     * Assigned in onViewCreated; initLoadingStatusView, the prepare methods, refreshViews and
     * checkPointrStateAndHandleNavigation all read it, so they must run after that assignment.
     */
    private lateinit var widgetConfig: PTRMapWidgetConfiguration

    /**
     * Work passed to handle(...) is held here, and its pending operations are run from
     * handleOnStart.
     */
    private val fragmentReadyTaskHandler = FragmentReadyTaskHandler(this)

    /**
     * The three current* fields are written by the loadAndSet overloads and by
     * handleMapViewSelectionChanged, and each loadAndSet compares against them to skip a repeated
     * load.
     */
    var currentFacility: Facility? = null
        private set
    var currentLevel: Level? = null
        private set
    var currentVenue: Venue? = null
        private set

    /**
     * Bound in initLoadingStatusView; setState closures read it only after checking isAdded.
     */
    private lateinit var loadingStatusView: LoadingStatusView

    /**
     * Null when any Pointr manager is missing; data checks are then skipped through ?. calls, and
     * initView never switches the overlay to DISPLAYED.
     */
    private var mapWidgetDataLoadHandler: MapWidgetDataLoadHandler? = null

    var mapFragment: PTRMapFragment? = null
        private set

    /**
     * Created in onViewCreated from the host activity and fed every permission result in
     * onRequestPermissionsResult.
     */
    var permissionManager: PermissionManager? = null

    /**
     * routeSummaryFragmentListener forwards to whatever is stored here, so replacing it needs no
     * re-registration; prepareRouteSummaryFragment fills in a default only when it is still null.
     */
    private var routeSummaryFragmentHandler: PTRRouteSummaryFragmentListener? = null

    var routeSummaryFragment: PTRRouteSummaryFragment? = null
        private set

    /**
     * Cleared in onDestroyView so that the next createFacilityLevelSelector binds a new controller
     * to the new view.
     */
    internal var facilityLevelSelectionController: FacilityLevelSelectionController? = null

    /**
     * Same pattern as routeSummaryFragmentHandler: searchFragmentListener forwards here, and
     * prepareSearchFragment sets a default only when null.
     */
    private var searchFragmentHandler: PTRSearchFragmentListener? = null


    var searchFragment:PTRSearchFragment? = null
        private set


    /**
     * setState posts its overlay updates here and loadAndSet(Level) submits map prioritisation
     * here; onDestroy shuts it down.
     */
    private val executor = TaskExecutor(PTRMapWidgetFragment::class.java.toString())

    /**
     * Order matters: widgetConfig must be set before initLoadingStatusView reads
     * isLoadingViewEnabled, and pointrListener must exist before it is registered with Pointr.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Saved state wins over arguments, and onSaveInstanceState writes the configuration under
        // the same key, so a recreated fragment keeps the configuration it was first given.
        val args = savedInstanceState ?: arguments
        // When no configuration is found, the elvis branch is a lambda invoked at once, which logs
        // a warning and yields defaultConfiguration().
        widgetConfig = args?.getParcelable<PTRMapWidgetConfiguration>(BUNDLE_WIDGET_CONFIGURATION) ?: {
            Plog.w("Please create the ${PTRMapWidgetFragment::class.java} using newInstance method!")
            PTRMapWidgetConfiguration.defaultConfiguration()
        }()

        // activity!! throws if the fragment is detached; onViewCreated runs while it is attached.
        permissionManager = PermissionManager(activity!!)

        // The listener captures this view and bundle so that a later RUNNING state calls initView
        // with the same saved state.
        pointrListener = MapWidgetPointrListener(view, savedInstanceState)

        mapWidgetDataLoadHandler = getMapWidgetDataLoadListener()
        mapWidgetDataLoadHandler?.addListener(this)

        initLoadingStatusView(view)

        // INIT shows the overlay in its waiting state without a message.
        setState(
            WidgetState.INIT
        )

        // Registered before the state check; initView removes it again, so a Pointr already
        // RUNNING leaves no listener behind.
        pointr?.addListener(pointrListener)

        // Passing true is the only path that may show the permission dialog.
        checkPointrStateAndHandleNavigation(savedInstanceState, true)
    }

    /**
     * Handler callback after a successful check: the map is switched to the level before the
     * overlay is hidden.
     */
    override fun onSuccess(level: Level) {
        mapFragment?.set(level)
        setState(WidgetState.DISPLAYED)
    }

    /**
     * The message depends on which parts of the selection are null; see getErrorTextForSelection.
     */
    override fun onError(selection: DataStateSelection, level: Level, failedDataTypes: List<DataType>) {
        setState(WidgetState.ERROR, getErrorTextForSelection(selection))
    }

    /**
     * A timeout keeps the overlay in its waiting state with a still-loading label instead of
     * reporting an error.
     */
    override fun onTimeOut(level: Level) {
        setState(WidgetState.WAITING, getString(R.string.still_loading_label))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        // With isOnCreateView false the check goes straight to initView whatever was granted; the
        // bundle is null, so getOrCreateMapFragment falls back to arguments for the map
        // configuration.
        if (requestCode == LOCATION_PERMISSION_RC) {
            checkPointrStateAndHandleNavigation(null, false)
        } else super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        // Runs after either branch, so the permission manager sees every result, including ones
        // for other request codes.
        permissionManager?.onPermissionsResult(
            permissions
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(BUNDLE_WIDGET_CONFIGURATION, widgetConfig)
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds the handler only when all five managers exist, checked in the order data, map, POI,
     * graph, wall; the first missing one is logged and null is returned.
     */
    private fun getMapWidgetDataLoadListener(): MapWidgetDataLoadHandler? {

        val dm = dataManager
        if (dm == null) {
            Plog.e(
                "Can't instantiate ${MapWidgetDataLoadHandler::class.java}" +
                        ". Can't access DataManager"
            )
            return null
        }

        val mm = pointr?.mapManager
        if (mm == null) {
            Plog.e(
                "Can't instantiate ${MapWidgetDataLoadHandler::class.java}" +
                        ". Can't access MapManager"
            )
            return null
        }

        val pm = pointr?.poiManager
        if (pm == null) {
            Plog.e(
                "Can't instantiate ${MapWidgetDataLoadHandler::class.java}" +
                        ". Can't access PoiManager"
            )
            return null
        }

        val gm = pointr?.graphManager
        if (gm == null) {
            Plog.e(
                "Can't instantiate ${MapWidgetDataLoadHandler::class.java}" +
                        ". Can't access GraphManager"
            )
            return null
        }

        val wm = pointr?.wallManager
        if (wm == null) {
            Plog.e(
                "Can't instantiate ${MapWidgetDataLoadHandler::class.java}" +
                        ". Can't access WallManager"
            )
            return null
        }

        return MapWidgetDataLoadHandler(
            dm, mm,
            pm, gm, wm
        )
    }

    /**
     * Assigned in onViewCreated; registered with Pointr there and removed by initView and
     * onDestroyView.
     */
    private lateinit var pointrListener: MapWidgetPointrListener

    /**
     * Each state change is posted to the view, so the branches run on the view's UI thread queue.
     * RUNNING starts initView, the two failure states show an error, and any other state, null
     * included, shows a waiting message built from the state name.
     */
    private inner class MapWidgetPointrListener(val view: View, val savedInstanceState: Bundle?) : PointrListener {
        override fun onStateUpdated(state: Pointr.State?) {

            Plog.d("Pointr State Updated. State = $state")

            view.post {
                when (state) {
                    Pointr.State.RUNNING -> initView(savedInstanceState)

                    // context?.getString yields null when detached; setState drops such updates
                    // anyway because it checks isAdded.
                    Pointr.State.FAILED_REGISTRATION -> setState(WidgetState.ERROR,
                        context?.getString(R.string.message_registration_failed)
                    )

                    Pointr.State.FAILED_VALIDATION -> setState(WidgetState.ERROR,
                        getString(R.string.message_license_validation_failed)
                    )

                    else -> setState(WidgetState.WAITING,
                        getString(R.string.pointr_state_text_template, state.toString())
                    )
                }
            }
        }
    }

    /**
     * INIT, WAITING and ERROR show the overlay, while DISPLAYED hides it; see setState.
     */
    enum class WidgetState {
        INIT,
        WAITING,
        DISPLAYED,
        ERROR
    }

    /**
     * When the configuration disables the loading view, setComponentEnabled receives false, which
     * is the only path by which the configuration affects the overlay.
     */
    private fun initLoadingStatusView(v: View) {
        loadingStatusView = v.findViewById(R.id.loadingStatusView)
        loadingStatusView.setComponentEnabled(widgetConfig.isLoadingViewEnabled)
    }

    /**
     * Returns null when the bundle is null or holds no configuration; that null is passed on to
     * PTRMapFragment.newInstance.
     */
    private fun getMapFragmentConfig(savedInstanceState: Bundle?): PTRMapWidgetConfiguration.MapFragmentConfiguration? {

        return savedInstanceState?.getParcelable<PTRMapWidgetConfiguration>(BUNDLE_WIDGET_CONFIGURATION)?.mapFragmentConfiguration
    }

    /**
     * Reached from the Pointr listener on RUNNING, from checkPointrStateAndHandleNavigation, or
     * after a permission result. The map fragment is prepared first because the default search and
     * route handlers take mapFragment!!; the selector is created before refreshViews shows or
     * hides it.
     */
    internal fun initView(savedInstanceState: Bundle?) {

        Plog.d("initializing the views")

        // Internal listener is removed
        pointr?.removeListener(pointrListener)

        // Check if any local data check in process
        val d = mapWidgetDataLoadHandler
        // Only when no data check is running is the overlay hidden here; during a check, the
        // handler's callbacks decide the state.
        if (d != null && !d.isDataCheckActive) {
            setState(WidgetState.DISPLAYED)
        }

        prepareMapViewFragment(savedInstanceState)

        prepareSearchFragment()

        prepareRouteSummaryFragment()

        createFacilityLevelSelector()

        refreshViews()

        addMapViewListenerToUpdateWidgetComponents()
    }

    /**
     * Attaches the map under "TAG_PointrMapFragment", the same tag getOrCreateMapFragment looks
     * up, so a recreated child is found again instead of being duplicated.
     */
    private fun prepareMapViewFragment(savedInstanceState: Bundle?) {
        mapFragment = DefaultValueResolver.resolve(mapFragment) {
            getOrCreateMapFragment(childFragmentManager, savedInstanceState)
        }

        // Skipping the transaction for an added fragment avoids replacing it with itself.
        if (!mapFragment!!.isAdded) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, mapFragment!!, "TAG_PointrMapFragment")
                .commit()
        }

        // A handler already set on the map fragment is kept; the default is installed only when
        // none exists.
        if (mapFragment!!.viewInteractionHandler == null) {
            mapFragment!!.viewInteractionHandler = DefaultMapFragmentHandler(this)
        } else {
            Plog.v(
                (PTRMapFragmentListener::class.java.toString()
                        + " as handler is already set. Won't set default handler")
            )
        }
    }

    /**
     * Only onMapChanged does widget work; the other overrides just call the interface defaults.
     */
    private fun addMapViewListenerToUpdateWidgetComponents() {
        mapFragment!!.addListener(object : PTRMapFragmentListener {
            override fun onMapChanged(mapFragment: PTRMapFragment, level: Level) {
                handleMapViewSelectionChanged(level)
            }


            override fun onMapSingleTapped(mapFragment: PTRMapFragment, event: MotionEvent) {
                super.onMapSingleTapped(mapFragment, event)
            }

            override fun onMapTrackingModeChangedTo(
                mapFragment: PTRMapFragment,
                previousTrackingMode: MapTrackingMode,
                newTrackingMode: MapTrackingMode
            ) {
                super.onMapTrackingModeChangedTo(mapFragment, previousTrackingMode, newTrackingMode)
            }

            override fun onPoiDetailViewEvent(
                mapFragment: PTRMapFragment,
                event: PoiDetailViewEvent,
                container: PoiContainer?
            ) {
                super.onPoiDetailViewEvent(mapFragment, event, container)
            }

            override fun onRouteHeaderViewEvent(
                mapFragment: PTRMapFragment,
                event: RouteHeaderView.Event,
                view: RouteHeaderView
            ) {
                super.onRouteHeaderViewEvent(mapFragment, event, view)
            }

            override fun onScroll(
                mapFragment: PTRMapFragment,
                firstEvent: MotionEvent,
                finalEvent: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ) {
                super.onScroll(mapFragment, firstEvent, finalEvent, distanceX, distanceY)
            }

            override fun onZoom(mapFragment: PTRMapFragment, scaleFactor: Float) {
                super.onZoom(mapFragment, scaleFactor)
            }

        })
    }

    /**
     * Without a VenueFacilityManager the controller stays null, so the show, hide and setSelection
     * calls in refreshViews and handleMapViewSelectionChanged do nothing.
     */
    private fun createFacilityLevelSelector() {
        if (venueFacilityManager == null) {
            Plog.w(
                "VenueFacilityManager is null, can't initialize "
                        + FacilityLevelSelectionView::class.java
            )
            return
        }

        // The controller is created once per view. Later initView passes reuse it and do not add a
        // second listener.
        if (facilityLevelSelectionController == null) {
            val facilityLevelSelectionView: FacilityLevelSelectionView =
                view!!.findViewById(R.id.facilityLevelSelectionView)
            facilityLevelSelectionController = FacilityLevelSelectionController(
                facilityLevelSelectionView,
                venueFacilityManager!!
            )

            // A selection made in the selector is passed to the matching loadAndSet overload and
            // so follows the same check path as external calls.
            facilityLevelSelectionController!!.addListener { selectedLevel ->
                loadAndSet(
                    selectedLevel
                )
            }
        }

    }

    /**
     * Read from pointr on every access, not cached.
     */
    private val venueFacilityManager: VenueFacilityManager?
        get() = pointr?.venueFacilityManager


    /**
     * Syncs the widget to a level the map has switched to, without starting a load. Because
     * currentLevel is updated, a later loadAndSet with the same level returns early. currentVenue
     * becomes null when the level has no facility.
     */
    private fun handleMapViewSelectionChanged(level: Level) {
        if (facilityLevelSelectionController != null) {
            facilityLevelSelectionController!!.setSelection(level)
        }
        currentFacility = level.facility
        currentVenue = if (currentFacility != null) currentFacility?.venue else null
        currentLevel = level

        if (searchFragment != null) {
            searchFragment?.selectedVenue = currentVenue
        }
    }

    /**
     * Skipped entirely when search is disabled. The default handler needs mapFragment!!, so
     * prepareMapViewFragment must run before this.
     */
    private fun prepareSearchFragment() {
        if (!widgetConfig.isSearchEnabled) {
            Plog.v(
                ("Search component is not enabled. Won't create/update "
                        + PTRSearchFragment::class.java.toString())
            )
            return
        }

        searchFragment = DefaultValueResolver.resolve(searchFragment) {
            getOrCreateSearchFragment(childFragmentManager)
        }

        if (searchFragmentHandler == null) {
            searchFragmentHandler = DefaultSearchFragmentHandler(mapFragment!!)
        } else {
            Plog.v(
                (PTRSearchFragmentListener::class.java.toString()
                        + " as handler is previously set. Won't set default handler")
            )
        }

        searchFragment!!.addListener(searchFragmentListener)
    }

    /**
     * A single stable object, so that onDestroyView can remove exactly the instance that was
     * added.
     */
    private val searchFragmentListener: PTRSearchFragmentListener =
        object : PTRSearchFragmentListener {
            override fun onSearchInput(searchQuery: String) {
                if (searchFragmentHandler != null) {
                    searchFragmentHandler!!.onSearchInput(searchQuery)
                }
            }

            override fun onSearchRowEvent(
                fragment: PTRSearchFragment,
                poiContainer: PoiContainer,
                event: SearchResultRowEvent
            ) {
                if (searchFragmentHandler != null) {
                    searchFragmentHandler!!.onSearchRowEvent(
                        fragment,
                        poiContainer,
                        event
                    )
                }
            }
        }

    /**
     * Mirrors prepareSearchFragment for the route summary: disabled means no creation, and the
     * default handler is bound to mapFragment!!.
     */
    private fun prepareRouteSummaryFragment() {
        if (!widgetConfig.isRouteSummaryEnabled) {
            Plog.v(
                ("RouteSummary component is not enabled. Won't create/update "
                        + PTRRouteSummaryFragment::class.java.toString())
            )
            return
        }

        routeSummaryFragment = DefaultValueResolver.resolve(routeSummaryFragment) {

            getOrCreateRouteSummaryFragment(childFragmentManager)
        }


        if (routeSummaryFragmentHandler == null) {
            routeSummaryFragmentHandler = DefaultRouteSummaryFragmentHandler(mapFragment!!)
        } else {
            Plog.v(
                (PTRRouteSummaryFragmentListener::class.java.toString()
                        + " as handler is previously set. Won't set default handler")
            )
        }

        routeSummaryFragment!!.addListener(routeSummaryFragmentListener)
    }

    /**
     * Stable listener object removed in onDestroyView; it forwards to the handler current at call
     * time.
     */
    private val routeSummaryFragmentListener: PTRRouteSummaryFragmentListener =
        object : PTRRouteSummaryFragmentListener {
            override fun onPathDisplayed(path: Path) {
                if (routeSummaryFragmentHandler != null) {
                    routeSummaryFragmentHandler!!.onPathDisplayed(path)
                }
            }

            override fun onRouteSummaryViewAction(
                action: RouteSummaryAction,
                routeSummaryFragment: PTRRouteSummaryFragment
            ) {
                if (routeSummaryFragmentHandler != null) {
                    routeSummaryFragmentHandler!!.onRouteSummaryViewAction(
                        action,
                        routeSummaryFragment
                    )
                }
            }
        }

    /**
     * A no-op when the fragment is not added. With the selector enabled it is shown and synced to
     * currentLevel, otherwise hidden. Search is displayed into the root view, which must be a
     * ViewGroup for the cast to succeed.
     */
    private fun refreshViews() {

        if (!isAdded) {
            Plog.v(
                ("${PTRMapWidgetFragment::class.java} is not added. Won't perform refreshViews")
            )
            return
        }

        if (widgetConfig.isFacilityLevelSelectorEnabled) {
            if (facilityLevelSelectionController != null) {
                facilityLevelSelectionController!!.show()
            }

            if (currentLevel != null) {
                facilityLevelSelectionController?.setSelection(currentLevel!!)
            }
        } else {
            if (facilityLevelSelectionController != null) {
                facilityLevelSelectionController!!.hide()
            }
        }

        if (widgetConfig.isSearchEnabled) {
            val v = view
            val context = context
            if (v != null && context != null) {
                searchFragment?.selectedVenue = (currentVenue)
                searchFragment?.display(context, v as ViewGroup, childFragmentManager)
            } else {
                Plog.v("View is not added yet. Can't display search view")
            }
        } else {
            searchFragment?.hide()
        }
    }

    /**
     * Pending work queued by loadAndSet, setLocationSupplier and the handler setters runs here,
     * after the base start handling.
     */
    override fun handleOnStart() {
        super.handleOnStart()
        fragmentReadyTaskHandler.runPendingOperations()
    }

    /**
     * Synchronized on the fragment. currentVenue is assigned before its null check, so a facility
     * without a venue leaves currentVenue null while currentFacility keeps its previous value, and
     * an error is queued.
     */
    @Synchronized
    fun loadAndSet(newFacility: Facility) {
        if (currentFacility == newFacility) {
            Plog.i("MapView currently displays given facility[" + newFacility + "].")
            return
        }

        currentVenue = newFacility.venue

        if (currentVenue == null) {
            Plog.e("Can't access venue from facility. Map will not show")
            fragmentReadyTaskHandler.handle { setState(
                WidgetState.ERROR,
                getString(R.string.generic_map_load_error_message)
            ) }
            return
        }

        currentFacility = newFacility

        // The identifiers are copied into locals when this method runs, so the queued message uses
        // the values from that moment.
        val venueInternalIdentifier = currentVenue!!.internalIdentifier

        val facilityInternalIdentifier = currentFacility!!.internalIdentifier

        // Shows the waiting text and then starts the check; its outcome comes back through
        // onSuccess, onError or onTimeOut.
        fragmentReadyTaskHandler.handle {
            setState(WidgetState.WAITING, getString(R.string.loading_data_text_venue_facility,
                venueInternalIdentifier, facilityInternalIdentifier))
            mapWidgetDataLoadHandler?.check(newFacility)
        }
    }

    /**
     * Compares only the venue and leaves currentFacility and currentLevel untouched.
     */
    @Synchronized
    fun loadAndSet(newVenue: Venue) {
        if (currentVenue == newVenue) {
            Plog.i("Map currently displays given venue[" + newVenue + "].")
            return
        }

        currentVenue = newVenue
        fragmentReadyTaskHandler.handle {
            setState(WidgetState.WAITING,
                getString(R.string.loading_data_text_venue, newVenue.internalIdentifier))
            mapWidgetDataLoadHandler?.check(newVenue)
        }

    }

    /**
     * Resolves facility, then venue, queuing an error if either is null. currentFacility and
     * currentVenue are overwritten before their checks, while currentLevel changes only once both
     * pass. For example, a level whose facility has no venue updates currentFacility, nulls
     * currentVenue and keeps the old level.
     */
    @Synchronized
    fun loadAndSet(newLevel: Level) {
        if (currentLevel == newLevel) {
            Plog.i("MapView currently displays given level[" + newLevel + "].")
            return
        }

        currentFacility = newLevel.facility

        if (currentFacility == null) {
            Plog.e("Level facility is null. Can't show map.")
            fragmentReadyTaskHandler.handle { setState(
                WidgetState.ERROR,
                getString(R.string.generic_map_load_error_message)) }
            return
        }

        currentVenue = currentFacility!!.venue

        if (currentVenue == null) {

            Plog.e("Can't access venue from facility. Map won't be able to show!")
            fragmentReadyTaskHandler.handle { setState(
                WidgetState.ERROR,
                getString(R.string.generic_map_load_error_message)) }
            return
        }

        currentLevel = newLevel

        // The task reads currentFacility and currentLevel when it runs on the executor, not when
        // it is submitted.
        executor.submit {
            dataManager?.prioritizeMap(
                currentFacility!!.internalIdentifier,
                currentLevel!!.index
            )
        }

        val venueInternalIdentifier = currentVenue!!.internalIdentifier

        val facilityInternalIdentifier = currentFacility!!.internalIdentifier

        // Same flow as the facility overload, with the level index added to the waiting text.
        fragmentReadyTaskHandler.handle {
            setState(WidgetState.WAITING, getString(R.string.loading_data_text_venue_facility_level,
                venueInternalIdentifier, facilityInternalIdentifier, newLevel.index))
            mapWidgetDataLoadHandler?.check(newLevel)
        }
    }

    /**
     * Listeners are removed so that no callback reaches a destroyed view. The executors are
     * stopped in onDestroy, as onViewCreated may run again on this fragment and its children.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pointr?.removeListener(pointrListener)
        mapWidgetDataLoadHandler?.removeListener(this)
        searchFragment?.removeListener(searchFragmentListener)
        routeSummaryFragment?.removeListener(routeSummaryFragmentListener)
        // The next view creation then builds a new controller bound to the new view.
        facilityLevelSelectionController = null

        // Only the default route handler's executor is cancelled here; a handler supplied through
        // setRouteScreenFragmentHandler is left as is.
        if (routeSummaryFragmentHandler is DefaultRouteSummaryFragmentHandler) {
            (routeSummaryFragmentHandler as DefaultRouteSummaryFragmentHandler).cancelExecutor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child executors are reached through the fields, so a child that was never assigned is
        // skipped by ?.
        executor.shutdown()
        searchFragment?.executor?.shutdown()
        routeSummaryFragment?.executor?.shutdown()
        mapFragment?.executor?.shutdown()
    }

    /**
     * The isAdded check runs when the posted task executes, not when setState is called. INIT
     * ignores stateText, and DISPLAYED only hides the overlay.
     */
    internal fun setState(state: WidgetState, stateText: String? = null) {
        executor.post {
            if (!isAdded) {
                Plog.w("${PTRMapWidgetFragment::class.java} removed. Won't perform any updates!")
                return@post
            }

            when (state) {
                WidgetState.INIT -> {
                    this.loadingStatusView.show()
                    this.loadingStatusView.setStateAndMessage(LoadingState.WAITING)
                }
                WidgetState.WAITING -> {
                    this.loadingStatusView.show()
                    this.loadingStatusView.setStateAndMessage(
                        LoadingState.WAITING,
                        stateText
                    )
                }
                WidgetState.DISPLAYED -> {
                    this.loadingStatusView.hide()
                }
                WidgetState.ERROR -> {
                    this.loadingStatusView.show()
                    this.loadingStatusView.setStateAndMessage(LoadingState.ERROR, stateText)
                }
            }
        }
    }

    private fun checkPointrStateAndHandleNavigation(savedInstanceState: Bundle?, isOnCreateView: Boolean) {
        // On the first call with permission required: if location is not granted, the dialog is
        // shown and initView waits for the permission result; if granted, initView runs only when
        // Pointr is RUNNING, otherwise the listener does it later. Any other call runs initView at
        // once, whatever Pointr's state.
        if (widgetConfig.shouldRequestLocationPermission && isOnCreateView) {
            // Check for the location permission
            if (!CameraPermissionChecker.isLocationPermissionGranted(context)) {
                Plog.d("Location permission is not present, asking for permission")
                showLocationPermissionMessage()
            } else {
                if (pointr?.state === Pointr.State.RUNNING) {
                    initView(savedInstanceState)
                } else {
                    Plog.v("Pointr is not running yet. Current State = " + pointr?.state)
                }
            }
        } else {
            initView(savedInstanceState)
        }
    }

    /**
     * The dialog has only an OK button; pressing it requests fine and coarse location under
     * LOCATION_PERMISSION_RC, and the answer arrives in onRequestPermissionsResult.
     */
    private fun showLocationPermissionMessage() {
        val buttonListener =
            DialogInterface.OnClickListener { _, _ ->
                requestPermissions(
                    arrayOf(
                        ACCESS_FINE_LOCATION,
                        ACCESS_COARSE_LOCATION
                    ),
                    LOCATION_PERMISSION_RC
                )
            }
        AlertDialog.Builder(context!!)
            .setMessage(R.string.location_permission_rationale)
            .setPositiveButton(android.R.string.ok, buttonListener)
            .create()
            .show()
    }

    /**
     * Picks the message by which parts are null. For example, a venue with a facility but a null
     * level gives the venue-and-facility message. The last branch dereferences facility!!, so a
     * selection with a level is expected to carry its facility.
     */
    private fun getErrorTextForSelection(selection: DataStateSelection): String {

        return when {
            (selection.facility == null) && (selection.level == null) -> this.getString(
                R.string.error_on_map_load_for_venue,
                selection.venue.internalIdentifier
            )

            selection.level == null -> this.getString(R.string.error_on_map_load_for_venue_facility,
                selection.venue.internalIdentifier,
                selection.facility!!.internalIdentifier
            )

            else -> this.getString(R.string.error_on_map_load_for_venue_facility_level,
                selection.venue.internalIdentifier,
                selection.facility!!.internalIdentifier,
                selection.level.index
            )
        }
    }

    /**
     * Queued through fragmentReadyTaskHandler; if mapFragment is still null when the task runs,
     * the ?. call skips it.
     */
    fun setLocationSupplier(locationSupplier: LocationSupplier) {
        fragmentReadyTaskHandler.handle {mapFragment?.setLocationSupplier(locationSupplier)}
    }

    /**
     * Returns this without any transaction when pointr is null; an OFF state only logs and
     * continues. If a fragment already sits under TAG, its children are reassigned from its own
     * child manager and that fragment is returned instead of this.
     */
    fun show(fragmentManager: FragmentManager, container: Int): PTRMapWidgetFragment {

        // STEP 1 => If Pointr instance is there, then check whether the pointr instance is active or not
        if (pointr == null) {
            Plog.w("Pointr is null. Did you call Pointr.with() before!")
            return this
        }

        if (pointr?.state == Pointr.State.OFF) {
            Plog.w("Pointr state is ${Pointr.State.OFF}. Did you start pointr before?")
        }

        // STEP 2 => Check an existing fragment for this tag
        val existingFragment = fragmentManager.findFragmentByTag(TAG)

        val mapWidgetFragment: PTRMapWidgetFragment = DefaultValueResolver.resolve(
            (existingFragment as PTRMapWidgetFragment?)?.also {
                createAssignComponents(it, it.childFragmentManager)
            }
        ) {
            fragmentManager
                .beginTransaction()
                .replace(container, this, TAG)
                .commit()

            // newInstance stores the configuration in arguments under the bundle key, so the map
            // configuration is read from there.
            mapFragment = PTRMapFragment.newInstance(getMapFragmentConfig(arguments))
            searchFragment = PTRSearchFragment.newInstance()
            routeSummaryFragment = PTRRouteSummaryFragment.newInstance()

            this
        }

        return mapWidgetFragment
    }



    /**
     * getOrCreateMapFragment is called on this fragment, so its fallback configuration comes from
     * this fragment's arguments, not from those of mapWidgetFragment.
     */
    private fun createAssignComponents(
        mapWidgetFragment: PTRMapWidgetFragment,
        childFragmentManager: FragmentManager
    ) {
        mapWidgetFragment.mapFragment = getOrCreateMapFragment(childFragmentManager, null)
        mapWidgetFragment.searchFragment = getOrCreateSearchFragment(childFragmentManager)
        mapWidgetFragment.routeSummaryFragment = getOrCreateRouteSummaryFragment(childFragmentManager)

    }

    /**
     * The tag matches the one used by prepareMapViewFragment; a new fragment gets its
     * configuration from the bundle, or from arguments when the bundle is null.
     */
    private fun getOrCreateMapFragment(
        childFragmentManager: FragmentManager,
        savedInstanceState: Bundle?
    ) = DefaultValueResolver.resolve<PTRMapFragment>(

        childFragmentManager.findFragmentByTag("TAG_PointrMapFragment") as PTRMapFragment?) {

        PTRMapFragment.newInstance(getMapFragmentConfig(savedInstanceState ?: arguments))
    }

    /**
     * The tag matches the one presentRouteSummaryView passes to show, so a shown route summary is
     * found here.
     */
    private fun getOrCreateRouteSummaryFragment(childFragmentManager: FragmentManager)
            = DefaultValueResolver.resolve<PTRRouteSummaryFragment>(childFragmentManager.
        findFragmentByTag("RouteScreenFragment_TAG") as PTRRouteSummaryFragment?) {

        PTRRouteSummaryFragment.newInstance()
    }

    private fun getOrCreateSearchFragment(childFragmentManager: FragmentManager)
            = DefaultValueResolver.resolve<PTRSearchFragment>(
        childFragmentManager.findFragmentByTag("PTRPoiSearchViewFragment_TAG") as PTRSearchFragment?) {

        PTRSearchFragment.newInstance()
    }

    /**
     * The session is always stored. The fragment is shown only while the widget is added and the
     * route fragment is null or not yet added; isAdded?.not() != false is true in both cases, and
     * a null fragment then makes show a no-op through ?.
     */
    override fun presentRouteSummaryView(pathSession: PathSession) {
        routeSummaryFragment?.pathSession = pathSession

        if (isAdded && routeSummaryFragment?.isAdded?.not() != false) {

            routeSummaryFragment?.show(childFragmentManager,
                "RouteScreenFragment_TAG"
            )
        }
    }

    /**
     * Queued until the fragment is ready. If it runs before initView, prepareRouteSummaryFragment
     * keeps it; if after, it replaces the default, and the listener forwards to it from then on.
     */
    fun setRouteScreenFragmentHandler(routeSummaryFragmentHandler: PTRRouteSummaryFragmentListener) {
        Plog.v("Updating RouteScreenFragmentHandler handler")
        fragmentReadyTaskHandler.handle {this.routeSummaryFragmentHandler = routeSummaryFragmentHandler }
    }

    /**
     * Same queuing and precedence as setRouteScreenFragmentHandler, for search.
     */
    fun setSearchFragmentHander(searchFragmentHandler: PTRSearchFragmentListener) {
        Plog.v("Updating PoiSearchFragmentHander handler")
        fragmentReadyTaskHandler.handle {this.searchFragmentHandler = searchFragmentHandler }
    }



    companion object {
        /**
         * Tag under which show adds this fragment and looks for an existing instance.
         */
        const val TAG = "PTRMapWidgetFragment_TAG"

        /**
         * Stores the configuration in arguments under the bundle key; the default is a fresh
         * PTRMapWidgetConfiguration(), whereas onViewCreated falls back to defaultConfiguration()
         * when no configuration is found at all.
         */
        @JvmStatic
        fun newInstance(configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration()): PTRMapWidgetFragment = PTRMapWidgetFragment()
            .also {
                it.arguments = Bundle().apply { putParcelable(BUNDLE_WIDGET_CONFIGURATION, configuration) }
            }

        private const val BUNDLE_WIDGET_CONFIGURATION = "BUNDLE_WIDGET_CONFIGURATION"

        /**
         * Request code that routes a permission result to checkPointrStateAndHandleNavigation;
         * other codes go to super.
         */
        private const val LOCATION_PERMISSION_RC = 1001
    }
}
