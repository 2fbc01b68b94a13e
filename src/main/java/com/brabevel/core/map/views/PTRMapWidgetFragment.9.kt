package com.brabevel.core.map.views

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import com.brabevel.MapWidgetBinding
import com.brabevel.PTRMapWidgetDataManager
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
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
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.util.concurrent.ExecutorService

class PTRMapWidgetFragment : PTRFragment() {

    private var configuration: PTRMapWidgetConfiguration? = null

    internal var mapWidgetBinding: MapWidgetBinding? = null
        private set

    private var level: Level? = null

    private var building: Building? = null

    private var poi: Poi? = null

    private var site: Site? = null

    private var userInteractionOccurred = false

    internal var pendingAction: (() -> Unit)? = null
        private set

    private var dialog: Dialog? = null

    private var mapFragment: PTRMapFragment? = null

    // Search
    private var searchFragment: SearchFragment? = null

    private var trackingModeButton: PTRMapTrackingModeButton? = null

    internal var deepLinkUrl: String = ""

    private val identifier: String

    val pendingTasks = PendingTasksHandler()

    private val executorService: ExecutorService

    private val mapWidgetEventsHandler = PTRHandler()

    private val searchEventsHandler = PTRHandler()

    private val poiDetailEventsHandler = PTRHandler()

    private val routeSummaryEventsHandler = PTRHandler()

    private val levelSelectorEventsHandler = PTRHandler()

    private val pathFindingEventsHandler = PTRHandler()

    private val pathUpdatesEventsHandler = PTRHandler()

    private val mapEventsHandler = PTRHandler()

    private val exitButtonEventsHandler = PTRHandler()

    private val locationUpdatesEventsHandler = PTRHandler()

    private val trackingModeEventsHandler = PTRHandler()

    private val arEventsHandler = PTRHandler()

    private val toastMessageEventsHandler = PTRHandler()

    private val executor: PointrExecutor

    private val animationPendingTasks: PendingTasksHandler

    val advertiser = PTRAdvertiserImpl()

    internal var ptrMapWidgetDataManager: PTRMapWidgetDataManager

    override fun onDestroyView() {
        Plog.v("--> PTRMapWidget destroy view")
        // Pending animation tasks and executor jobs are cancelled first, so no queued UI work runs
        // against the binding once it is nulled below.
        animationPendingTasks.cancelOperations()
        executor.cancelJobs()
        (getPointr()?.analyticsManager as? SearchEventsListener)?.let { removeListener(it) }
        dialog?.dismiss()
        // Clearing handlers drops references to outside callers before the view goes away.
        setTrackingModeEventsHandler(null)
        setRouteSummaryEventsHandler(null)
        setPoiDetailEventsHandler(null)
        setPathFindingEventsHandler(null)
        setPathUpdatesEventsHandler(null)
        setExitButtonEventsHandler(null)
        setLevelSelectorEventsHandler(null)
        setSearchEventsHandler(null)
        setLocationUpdatesEventsHandler(null)
        setMapEventsHandler(null)
        setArEventsHandler(null)
        searchFragment = null
        mapFragment = null
        configuration = null
        mapWidgetBinding = null
        // Super is called last, after every reference to the view has been cleared.
        super.onDestroyView()
    }

    internal fun onPoiClicked(poi: Poi, locationUpdate: Boolean, deepLinkAction: Boolean = false, animationType: PTRMapAnimationType = PTRMapAnimationType.values().first(), onComplete: ((PTRBaseError?) -> Unit)?, origin: PTRPoiEventOrigin) {
        // A running path session blocks POI selection. The caller is told through onComplete on
        // executorService, and the search stack and views are left untouched.
        if (mapFragment?.currentPathSession != null) {
            executorService.submit(Runnable { notifyActivePathSession(onComplete) })
            Plog.e(ErrorCategory.WayFindingFailure, ErrorCause.ActivePathSession)
            return
        }
        // A deep link keeps the search layout stack; only other callers clear it.
        if (!deepLinkAction) searchFragment?.clearSearchLayoutStack()
        mapWidgetBinding?.pathFindingView?.hide()
        val binding = mapWidgetBinding
        // The binding is checked after the path finding view is hidden, so a null binding still
        // hides nothing and reports the failure asynchronously.
        if (binding == null) {
            executorService.submit(Runnable { notifyMapViewBindingNull(onComplete) })
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // Dismiss the route summary while its bottom sheet is in a non-zero state
        if (binding.routeSummaryView.bottomSheet.behavior.j0() != 0) {
            getRouteSummaryEventsHandler()?.onRouteSummaryViewAction(RouteSummaryViewAction.DISMISS, binding.routeSummaryView)
        }
        // A missing map fragment, missing data worker or missing details all fall through to the
        // failure report below.
        mapFragment?.mapDataWorker?.getPoiDetails(poi)?.let { poiDetailsModel ->
            showPoiDetailsView(poiDetailsModel, deepLinkAction, PTRPoiEventOrigin.MapClick)
            executor.runOnUiThread {
                // Focusing runs on the UI thread because the caller may not be on it; onComplete
                // is passed along to fire after focusing.
                focusMapOnPoiByAnimation(animationType, this, poiDetailsModel, onComplete, locationUpdate)
            }
            Pointr.getPointr()?.analyticsManager?.addPoiInteractionEvent(poiDetailsModel.poi, PTRPoiInteractionEventAction.Selected, origin)
            return
        }
        executorService.submit(Runnable { notifyPoiDetailsFetchFailed(onComplete) })
        Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoiDetails, arguments = arrayOf(poi.identifier))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners hear of view creation before the super call and before theming.
        advertise(onViewCreatedOp)
        super.onViewCreated(view, savedInstanceState)
        val theme = Companion.theme
        mapWidgetBinding?.statusView?.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
        mapWidgetBinding?.statusView?.setTextColor(theme.foregroundColor.v100)
        mapWidgetBinding?.cardView?.setCardBackgroundColor(theme.backgroundColor.v1000)
        mapWidgetBinding?.subtitleView?.setTextColor(theme.foregroundColor.v600)
        // The map fragment is attached only if setMapFragment was called before the view was
        // created.
        mapFragment?.let {
            childFragmentManager.p().s(R.id.mapFragmentHolder, it).j()
        }
        // Handlers are set up after the map fragment is attached, then the analytics listener is
        // registered.
        setupComponentsAndHandlers()
        (getPointr()?.analyticsManager as? SearchEventsListener)?.let { addListener(it) }
        // 32 is SOFT_INPUT_ADJUST_PAN
        activity?.window?.setSoftInputMode(32)
        // The path finding view starts hidden without animation.
        mapWidgetBinding?.pathFindingView?.dismissInstant()
    }

    fun performDeepLinkAction(deepLinkAction: PTRDeepLinkAction, animationType: PTRMapAnimationType, onComplete: (String?) -> Unit) {
        (deepLinkAction.url).let { deepLinkUrl = it; pendingTasks.handle(performDeepLinkActionTask(deepLinkAction, this, animationType, onComplete)) }
    }

    fun queueToastMessageModel(toastMessageModel: ToastMessageModel) {
        advertise(queueToastMessageModelTask(toastMessageModel))
    }

    fun removeAllAnnotations() {
        mapFragment?.removeAllAnnotations()
    }

    fun removeAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.removeAnnotation(ptrMapViewMarker)
    }

    /**
     * Tracking mode listeners also live on the tracking button, so they are removed there as well
     * as from the advertiser.
     */
    fun removeListener(listener: PTRListener) {
        if (listener is TrackingModeEventsListener) trackingModeButton?.removeListener(listener)
        advertiser.removeListener(listener)
    }

    infix fun setArEventsHandler(handler: ArEventsHandler?) {
        // Each setter passes the delegatedProperties slot of its own handler. Slots 0 to 12 follow
        // the declaration order of the handler fields, so fields and indices must change together.
        arEventsHandler.setValue(this, delegatedProperties[11], handler)
    }

    fun setBottomMargin(margin: Int) {
        // The map fragment margin waits on pendingTasks, while the bottom container margin applies
        // at once. The sides get 16dp. The bottom gets 12dp plus margin, which is added as pixels:
        // margin 20 gives dpToPx(12) + 20.
        pendingTasks.handle { getMapFragment()?.setBottomMargin(margin) }
        mapWidgetBinding?.bottomContainer?.setMargins(Utils.dpToPx(16), 0, Utils.dpToPx(16), Utils.dpToPx(12) + margin)
    }

    internal fun setDialog(dialog: Dialog?) { this.dialog = dialog }

    infix fun setExitButtonEventsHandler(handler: ExitButtonEventsHandler?) {
        exitButtonEventsHandler.setValue(this, delegatedProperties[8], handler)
    }

    infix fun setLevelSelectorEventsHandler(handler: LevelSelectorEventsHandler?) {
        levelSelectorEventsHandler.setValue(this, delegatedProperties[4], handler)
    }

    internal fun setLoading(loading: Boolean) {
        // The binding is read at call time; if it is null the loading state is dropped.
        mapWidgetBinding?.let { binding -> executor.runOnUiThread { applyLoadingState(this, binding, loading) } }
    }

    infix fun setLocationUpdatesEventsHandler(handler: LocationUpdatesEventsHandler?) {
        locationUpdatesEventsHandler.setValue(this, delegatedProperties[9], handler)
    }

    infix fun setMapEventsHandler(handler: MapEventsHandler?) {
        mapEventsHandler.setValue(this, delegatedProperties[7], handler)
    }

    fun setMapFragment(mapFragment: PTRMapFragment?) { this.mapFragment = mapFragment }

    fun setMapTrackingModeButton(mapTrackingModeButton: PTRMapTrackingModeButton?) {
        trackingModeButton = mapTrackingModeButton
    }

    internal infix fun setMapWidgetEventsHandler(handler: MapWidgetEventsHandler?) {
        mapWidgetEventsHandler.setValue(this, delegatedProperties[0], handler)
    }

    infix fun setPathFindingEventsHandler(handler: PathFindingEventsHandler?) {
        pathFindingEventsHandler.setValue(this, delegatedProperties[5], handler)
    }

    fun setPathUpdatesEventsHandler(handler: PathUpdatesEventHandler?) {
        pathUpdatesEventsHandler.setValue(this, delegatedProperties[6], handler)
    }

    fun setPoiDetailEventsHandler(handler: PoiDetailsEventsHandler?) {
        poiDetailEventsHandler.setValue(this, delegatedProperties[2], handler)
    }

    infix fun setRouteSummaryEventsHandler(handler: RouteSummaryEventsHandler?) {
        routeSummaryEventsHandler.setValue(this, delegatedProperties[3], handler)
    }

    infix fun setSearchEventsHandler(handler: SearchEventsHandler?) {
        searchEventsHandler.setValue(this, delegatedProperties[1], handler)
    }

    infix fun setToastMessageEventsHandler(handler: ToastMessageEventsHandler?) {
        toastMessageEventsHandler.setValue(this, delegatedProperties[12], handler)
    }

    fun setSearchFragment(searchFragment: SearchFragment?) { this.searchFragment = searchFragment }

    fun setTrackingModeEventsHandler(handler: TrackingModeEventsHandler?) {
        trackingModeEventsHandler.setValue(this, delegatedProperties[10], handler)
    }

    fun setUserInteractionOccurred(occurred: Boolean) {
        // Only a true value is logged; resetting to false is silent.
        if (occurred) Plog.v("User interaction occurred")
        userInteractionOccurred = occurred
    }

    internal fun setUserSelectedBuilding(building: Building?) {
        this.building = building
    }

    internal fun setUserSelectedLevel(level: Level?) {
        this.level = level
    }

    internal fun setUserSelectedPoi(poi: Poi?) {
        this.poi = poi
    }

    internal fun setUserSelectedSite(site: Site?) {
        this.site = site
    }

    internal fun showDataLoadMessages(ptrDataLoadState: PtrDataLoadState) {
        pendingTasks.handle(showDataLoadMessagesTask(ptrDataLoadState, this))
    }

    internal fun showDeterminingLocationDialog() {
        executor.runOnUiThread { showLowHeadingAccuracyDialog(this) }
    }

    internal fun showPoiDetailsInternal(poi: Poi, animationType: PTRMapAnimationType, origin: PTRPoiEventOrigin, onComplete: (PTRBaseError?) -> Unit) {
        // Order matters: mark the interaction, close any path and details, switch level, then
        // select the POI.
        setUserInteractionOccurred(true)
        closePathAndPoiDetails()
        // A POI with no level throws here.
        poi.level!!.let {
            showLevelInternal(it, animationType, true) { error ->
                if (error != null) {
                    onComplete(error)
                    return@showLevelInternal
                }
                // onPoiClicked is told a location update applies, with onComplete wrapped by
                // showPoiDetailsInternalTask.
                onPoiClicked(poi, true, onComplete = showPoiDetailsInternalTask(onComplete), origin = origin)
            }
        }
    }

    internal fun showPoiDetailsView(poiDetailsModel: PoiDetailsModel, deepLinkAction: Boolean, origin: PTRPoiEventOrigin) {
        // The binding is captured locally so the UI-thread block uses a non-null value even if the
        // field is cleared before it runs.
        val binding = mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null: $deepLinkAction")
            return
        }
        executor.runOnUiThread { showPoiDetailsAndHighlight(this, binding, poiDetailsModel, deepLinkAction, origin) }
    }

}
