package com.brabevel.core.map.views

import android.app.Dialog
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import com.brabevel.MapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import java.util.ArrayList
import java.util.concurrent.ExecutorService

class PTRMapWidgetFragment : PTRFragment() {

    private var configuration: PTRMapWidgetConfiguration? = null
    private var mapWidgetBinding: MapWidgetBinding? = null
    private var level: Level? = null
    private var building: Building? = null
    private var poi: Poi? = null
    private var site: Site? = null
    private var currentToastMessageModel: ToastMessageModel? = null
    private var userInteractionOccurred: Boolean = false
    private var pendingAction: (() -> Unit)? = null

    private var dialog: Dialog? = null

    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var mapEventsHandler2: MapEventsHandler? = null

    private var trackingModeButton: PTRMapTrackingModeButton? = null

    private var deepLinkUrl: String = ""

    private lateinit var determiningLocationDialogId: String
    private lateinit var pendingTasks: PendingTasksHandler
    private lateinit var deferredTasksHandler: PendingTasksHandler
    private lateinit var executorService: ExecutorService
    private lateinit var mapWidgetEventsHandlerDelegate: PTRHandler
    private lateinit var searchEventsHandlerDelegate: PTRHandler
    private lateinit var poiDetailEventsHandlerDelegate: PTRHandler
    private lateinit var routeSummaryEventsHandlerDelegate: PTRHandler
    private lateinit var levelSelectorEventsHandlerDelegate: PTRHandler
    private lateinit var pathFindingEventsHandlerDelegate: PTRHandler
    private lateinit var pathUpdatesEventsHandlerDelegate: PTRHandler
    private lateinit var mapEventsHandlerDelegate: PTRHandler
    private lateinit var exitButtonEventsHandlerDelegate: PTRHandler
    private lateinit var locationUpdatesEventsHandlerDelegate: PTRHandler
    private lateinit var trackingModeEventsHandlerDelegate: PTRHandler
    private lateinit var arEventsHandlerDelegate: PTRHandler
    private lateinit var toastMessageEventsHandlerDelegate: PTRHandler
    private lateinit var executor: PointrExecutor
    private lateinit var animationPendingTasks: PendingTasksHandler
    private lateinit var advertiser: PTRAdvertiserImpl
    private lateinit var bluetoothHelper: MapWidgetDataManager
    private var defaultDelayMillis = 0L
    private lateinit var bleOffToastMessageModel: Lazy<ToastMessageModel>
    private lateinit var preparingContentToastMessageModel: Lazy<ToastMessageModel>
    private lateinit var updatingContentToastMessageModel: Lazy<ToastMessageModel>

    private lateinit var servicesStateListener: ServicesStateListener
    private lateinit var locationServicesStateListenerForWayfinding: LocationServicesListenerForWayfinding

    private var isTrackingPending = false

    /**
     * Animation type of the most recent show request
     */
    private var lastAnimationType: PTRMapAnimationType? = null

    private lateinit var permissionsRequests: ActivityResultLauncher<Array<String>>
    internal lateinit var resultLauncher: ActivityResultLauncher<Array<String>>
    private var delayMillis = 0L

    companion object {

        private var sharedTheme: PTRTheme? = null
        private val defaultTheme = PTRTheme()

        /**
         * Records onboarding as done, then releases the deferred tasks. If location permission is
         * granted but location services are off, the tasks wait until the location request
         * callback fires.
         */
        private fun completeOnboarding(fragment: PTRMapWidgetFragment, map: Map<*, *>) {
            fragment.pointr?.keyValueStore?.putBoolean(
                "POINTR_ON_BOARDING_STATE", true
            )
            // With location permission granted but location services off, ask the user to turn them on
            fragment.pointr?.permissionManager?.let { permissionManager ->
                if (!permissionManager.isLocationServicesEnabled && permissionManager.hasLocationPermissionAlwaysOrWhileInUse) {
                    fragment.requireActivity().ptrHandleLocationRequest {
                        fragment.deferredTasksHandler.runPendingOperations()
                    }
                    // Returning here keeps the deferred tasks from running twice, once now and
                    // once from the callback.
                    return
                }
            }
            fragment.deferredTasksHandler.runPendingOperations()
        }

        /**
         * These helpers do nothing when no completion callback is given.
         */
        private fun notifyNoLevelForLocation(onComplete: ((PTRBaseError) -> Unit)?) {
            onComplete?.invoke(
                PTRBaseError(
                    ErrorCause.NoLevelForLocation
                )
            )
        }

        private fun notifyNoBuildingZoomLevel(onComplete: ((PTRBaseError) -> Unit)?) {
            onComplete?.invoke(
                PTRBaseError(
                    ErrorCause.NoBuildingZoomLevel
                )
            )
        }

        private fun notifyActivePathSession(onComplete: ((PTRBaseError) -> Unit)?) {
            onComplete?.invoke(
                PTRBaseError(
                    ErrorCause.ActivePathSession
                )
            )
        }

        private fun showErrorDialog(
            fragment: PTRMapWidgetFragment,
            error: PTRError,
            model: PTRDialog.PtrDialogButtonModel?,
            model1: PTRDialog.PtrDialogButtonModel?
        ) {
            fragment.showErrorDialogNow(error, model, model1)
        }

    }

    // Closes an arrived path session and dismisses the details of the highlighted poi
    internal fun handleCloseTapped() {
        // The arrived-session close is signalled even when the binding or highlighted poi is
        // missing below.
        val session = mapFragment?.pathWorker?.currentSession()
        if (session != null) {
            pathFindingEventsHandler?.handleDidTapCloseWhenArrived()
        }
        val binding = mapWidgetBinding
        if (binding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // Dismissing details needs a highlighted poi. Without one, only the session close above
        // takes effect.
        val highlightedPoi = mapFragment?.highlightedPoi ?: return
        poiDetailEventsHandler?.onPoiDetailViewAction(
            binding.poiDetailsView, PoiDetailViewAction.Dismiss, highlightedPoi
        )
    }

    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker, level: Level) {
        mapFragment?.addAnnotation(ptrMapViewMarker, level)
    }

    fun addAnnotations(ptrMapViewMarkerList: ArrayList<PTRMapViewMarker>, level: Level) {
        mapFragment?.addAnnotations(ptrMapViewMarkerList, level)
    }

    /**
     * Uses the standard animation and a no-op completion. Only focusing can be chosen.
     */
    fun loadAndSet(level: Level, shouldFocus: Boolean = true) {
        this.showLevel(
            level, shouldFocus = shouldFocus
        )
    }

    fun show(fragmentManager: FragmentManager, containerViewId: Int): PTRMapWidgetFragment {
        // Without a Pointr instance, the fragment is returned without being attached to the
        // container.
        if (pointr == null) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            return this
        }

        // A stopped Pointr only logs a warning. The fragment is still attached below.
        if (pointr?.state == Pointr.State.OFF) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
        }

        // Any fragment already under this tag is removed first, so only one map widget is attached
        // under the tag at a time.
        val findFragmentByTag = fragmentManager.findFragmentByTag("NewMapWidgetFragment_tag")
        findFragmentByTag?.let {
            fragmentManager.beginTransaction().remove(it).commit()
        }
        fragmentManager.beginTransaction().replace(containerViewId, this, "NewMapWidgetFragment_tag")
            .commit()
        return this

    }

    fun showBuilding(
        building: Building,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: (String) -> Unit = {}
    ) {
        // The retry falls back to showing the building's site. It is evaluated only when invoked,
        // and it throws if the building has no site.
        val retryAction : () -> Unit = { this.showSite(building.site!!, animationType, onComplete) }

        // Stored before queueing, so the most recent request's animation type is kept even while
        // the task waits.
        lastAnimationType = animationType
        advertise(showBuildingAdvertisement)
        pendingTasks.handle(handleBuildingShow(this, building, animationType, retryAction, onComplete))

    }

    internal fun showErrorDialog(
        error: PTRError,
        model: PTRDialog.PtrDialogButtonModel?,
        model1: PTRDialog.PtrDialogButtonModel?
    ) {
        val fragment = this
        // Dialogs must be created on the main thread, so the call is posted through the executor
        // regardless of the caller's thread.
        executor.runOnUiThread { showErrorDialog(fragment, error, model, model1) }
    }

    fun showLevel(
        level: Level,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        shouldFocus: Boolean = true,
        onComplete: (String) -> Unit = {}
    ) {

        // The retry action is built before the request is queued, so a failed show can repeat the
        // same level, animation and callback.
        val retryAction = showLevelRetryAction(level, this, animationType, onComplete)

        lastAnimationType = animationType
        advertise(showLevelAdvertisement)
        pendingTasks.handle(
            handleLevelShow(this, level, animationType, shouldFocus, retryAction, onComplete)
        )

    }

    fun showPathFinding(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String) -> Unit)? = null
    ) {

        // A null onComplete becomes a no-op, because the showSite retry needs a non-null callback.
        val retryAction : () -> Unit = {this.showSite(
            siteExternalIdentifier, animationType, onComplete ?: {}
        )}

        lastAnimationType = animationType
        advertise(showPathFindingAdvertisement)
        // This is queued on the deferred handler, not pendingTasks. It runs only when that handler
        // runs its pending operations, as completeOnboarding does.
        deferredTasksHandler.handle(
            showPathFindingHandler(
                animationType, this, siteExternalIdentifier, poiExternalIdentifier, retryAction, onComplete
            )
        )
    }

}
