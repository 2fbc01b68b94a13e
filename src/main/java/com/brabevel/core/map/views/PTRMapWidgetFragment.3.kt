package com.brabevel.core.map.views

import android.app.Dialog
import android.graphics.PointF
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentManager
import com.mapbox.mapboxsdk.geometry.LatLng
import com.brabevel.MapEventsWorker
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.ExitButtonEventsHandler
import com.brabevel.core.map.handlers.LocationUpdatesEventsHandler
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

/**
 * Map widget. Each show call loads data through bluetoothHelper and reports to onComplete. A
 * failed load leaves a retry in pendingAction.
 */
class PTRMapWidgetFragment : PTRFragment() {

    private var configuration: PTRMapWidgetConfiguration? = null

    /**
     * Only the latest failed request's retry is kept. Each failure overwrites it, and nothing here
     * clears it.
     */
    var pendingAction: (() -> Unit)? = null

    private var dialog: Dialog? = null

    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null

    private var mapEventsHandler2: MapEventsHandler? = null

    private var deepLinkUrl: String = ""

    private val determiningLocationDialogId: String
    internal val pendingTasks: PendingTasksHandler
    // Tasks held back until an activity result arrives
    private val deferredTasksHandler: PendingTasksHandler
    private val mapWidgetEventsHandlerRef: PTRHandler
    private val levelHandler: PTRHandler
    private val pathFindingEventsHandler: PTRHandler
    private val pathUpdatesEventsHandler: PTRHandler
    private val locationUpdatesEventsHandlerRef: PTRHandler

    private var bluetoothHelper: MapWidgetDataManager
    private var animationType: PTRMapAnimationType? = null

    fun loadAndSet(site: Site) {
        showSite(site)
    }

    fun loadAndSet(siteExternalIdentifier: String) {
        showSite(siteExternalIdentifier, PTRMapAnimationType.standard)
    }

    fun showSite(
        siteInternalIdentifier: Int,
        animationType: PTRMapAnimationType,
        onComplete: (errorMessage: String?) -> Unit
    ) {

        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete) }

        // Stored before the asynchronous load starts, so a later call replaces it even while an
        // earlier load is still running.
        this.animationType = animationType

        advertise { }

        bluetoothHelper.loadSite(siteInternalIdentifier) { site, error ->
            setSelectedTarget(site = site)
            // The result is queued on pendingTasks rather than applied inside the load callback.
            pendingTasks.handle {
                if (error != null || site == null) {
                    // The retry reruns this same call with the same identifier, animation and
                    // callback.
                    pendingAction = retryAction
                    // If error is null but the site is missing, onComplete still receives null, so
                    // a null message does not by itself mean success.
                    onComplete(error?.toString())
                } else {
                    showSite(site, animationType, onComplete)
                }
            }
        }

    }

    fun showBuilding(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: (errorMessage: String?) -> Unit = { }
    ) {

        // A failed building load stores a retry that shows the whole site, keeping the same
        // animation and callback.
        val retryAction = { showSite(siteExternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        bluetoothHelper.loadBuilding(siteExternalIdentifier, buildingExternalIdentifier) { building, site, error ->
            setSelectedTarget(site = site, building = building)
            pendingTasks.handle {
                if (error != null || building == null) {
                    pendingAction = retryAction
                    onComplete(error?.toString())
                } else {
                    showBuilding(building, animationType, onComplete)
                }
            }
        }

    }

    fun showBuilding(
        siteInternalIdentifier: Int,
        buildingInternalIdentifier: Int,
        animationType: PTRMapAnimationType,
        onComplete: (errorMessage: String?) -> Unit
    ) {

        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        bluetoothHelper.loadBuilding(siteInternalIdentifier, buildingInternalIdentifier) { building, site, error ->
            setSelectedTarget(site = site, building = building)
            pendingTasks.handle {
                if (error != null || building == null) {
                    pendingAction = retryAction
                    onComplete(error?.toString())
                } else {
                    showBuilding(building, animationType, onComplete)
                }
            }
        }

    }

    fun showLevel(
        siteInternalIdentifier: Int,
        buildingInternalIdentifier: Int,
        levelNumber: Int,
        animationType: PTRMapAnimationType,
        shouldZoomIn: Boolean,
        onComplete: (errorMessage: String?) -> Unit
    ) {

        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        bluetoothHelper.loadLevel(siteInternalIdentifier, buildingInternalIdentifier, levelNumber) { level, building, site, error ->
            setSelectedTarget(site = site, building = building, level = level)
            pendingTasks.handle {
                if (error != null || level == null) {
                    pendingAction = retryAction
                    onComplete(error?.toString())
                } else {
                    showLevelInternal(level, animationType, shouldZoomIn, onComplete)
                }
            }
        }

    }

    fun showPathFinding(
        siteInternalIdentifier: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((errorMessage: String?) -> Unit)?
    ) {

        // onComplete is optional here, so the retry passes a no-op callback when it is null.
        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete ?: { }) }

        this.animationType = animationType

        advertise { }

        // Waits on deferredTasksHandler, which handleActivityResult drains. The site is not shown
        // until an activity result arrives.
        deferredTasksHandler.handle {
            showSite(siteInternalIdentifier, animationType) { errorMessage ->
                if (errorMessage != null) {
                    pendingAction = retryAction
                }
                onComplete?.invoke(errorMessage)
            }
        }

    }

    fun showPoiCategory(
        siteExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        categoryName: String,
        onComplete: (errorMessage: String?) -> Unit
    ) {

        val retryAction = { showSite(siteExternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        pendingTasks.handle {
            showSite(siteExternalIdentifier, animationType) { errorMessage ->
                if (errorMessage != null) {
                    pendingAction = retryAction
                }
                onComplete(errorMessage)
            }
        }

    }

    fun showPoiDetails(
        siteInternalIdentifier: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((errorMessage: String?) -> Unit)? = null
    ) {
        showPoiDetails(siteInternalIdentifier, poiInternalIdentifier, animationType, onComplete, PTRPoiEventOrigin.Unknown)
    }

    fun show(fragmentManager: FragmentManager, viewId: Int, highlightPoi: Poi): PTRMapWidgetFragment {

        // Without a Pointr instance, only a warning is logged and the fragment is returned without
        // being added.
        pointr ?: run {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            return this
        }

        // An OFF state only logs a warning. The fragment is still added and the POI still
        // requested.
        if (pointr?.state == Pointr.State.OFF) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
        }

        fragmentManager.l0("NewMapWidgetFragment_tag")?.let {
            fragmentManager.p().r(it).j()
        }

        // Uses the same tag as the lookup above, so the next show call finds this instance.
        fragmentManager.p().t(viewId, this, "NewMapWidgetFragment_tag").j()

        showPoiDetails(highlightPoi)

        return this
    }

    private fun notifyNoBuildingForLocation(onComplete: ((error: PTRBaseError?) -> Unit)?) {
        // Always reports NoBuildingForLocation and never passes null.
        onComplete?.invoke(PTRBaseError(ErrorCause.NoBuildingForLocation))
    }

    // Screen position of the given location on the current map, if the map is available
    private fun getScreenLocation(location: CalculatedLocation): PointF? =
        mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(LatLng(location.lat, location.lon))

    private fun handleActivityResult(result: ActivityResult) {
        // The result's contents are ignored. Any activity result releases every deferred task.
        deferredTasksHandler.runPendingOperations()
    }

    private fun setupComponentsAndHandlers() {
        mapWidgetBinding?.run {

            // Without a configuration, setup stops silently. The run block still yields a non-null
            // value, so the "ViewBinding is null" log is not reached.
            val safeConfiguration = configuration ?: return@run

            mapContainer.setOnClickListener(null)

            // Handlers that already exist are kept, so running setup again creates no duplicates.
            mapWidgetEventsHandler = mapWidgetEventsHandler ?: MapWidgetEventsHandler(this@PTRMapWidgetFragment)
            mapEventsHandler = mapEventsHandler ?: MapEventsHandler(this@PTRMapWidgetFragment)

            mapFragment?.mapEventsWorker = MapEventsWorker(this@PTRMapWidgetFragment)

            if (safeConfiguration.isLocationEnabled) {

                locationUpdatesEventsHandler = locationUpdatesEventsHandler ?: LocationUpdatesEventsHandler(this@PTRMapWidgetFragment)
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike the banner, which uses
                // GONE.
                locationButton.visibility = View.INVISIBLE
            }

            if (safeConfiguration.isAppBannerEnabled) {
                appBanner.visibility = View.VISIBLE
                appBanner.setMapWidget(WeakReference(this@PTRMapWidgetFragment))
            } else {
                appBanner.visibility = View.GONE
            }

            if (safeConfiguration.isExitButtonShown) {

                exitButtonEventsHandler = exitButtonEventsHandler ?: ExitButtonEventsHandler()

                exitButton.setViewVisible(true)

                exitButton.setOnClickListener { handleArButtonClick(this, it) }

                loaderExitButton.setViewVisible(true)

                loaderExitButton.setOnClickListener { handleMapWidgetClick(this, it) }

            } else {
                loaderExitButton.setViewVisible(false)
                exitButton.setViewVisible(false)
            }

            if (safeConfiguration.isToastMessagesEnabled) {
                toastMessageEventsHandler = toastMessageEventsHandler ?: ToastMessageEventsHandler(WeakReference(this@PTRMapWidgetFragment))
            }

            mapFragment?.fragmentReadyTaskHandler?.handle {
            }

        } ?: Plog.e("ViewBinding is null")
    }

}
