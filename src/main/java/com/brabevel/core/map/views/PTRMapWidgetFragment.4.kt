package com.brabevel.core.map.views

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService

class PTRMapWidgetFragment : PTRFragment() {

    private var site: Site? = null
    private var building: Building? = null
    private var level: Level? = null
    private var poi: Poi? = null
    private var pendingAction: (() -> Unit)? = null
    private var dialog: Dialog? = null
    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var mapEventsHandler2: MapEventsHandler? = null
    private var deepLinkUrl = ""
    private val determiningLocationDialogId: String
    private val pendingTasks: PendingTasksHandler
    private val deferredTasksHandler: PendingTasksHandler
    private val executorService: ExecutorService
    private val levelHandler: PTRHandler
    private val routeSummaryEventsHandler: PTRHandler
    private val pathFindingEventsHandler: PTRHandler
    private val exitButtonEventsHandler: PTRHandler
    private lateinit var bluetoothHelper: MapWidgetDataManager
    private lateinit var lastAnimationType: PTRMapAnimationType

    fun showLevel(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        internalId: Int,
        animationType: PTRMapAnimationType,
        shouldUpdateCamera: Boolean,
        onComplete: (String?) -> Unit
    ) {
        // A failed level load retries by showing the whole site, not the same level.
        val retryAction = {
            showSite(siteExternalIdentifier, animationType, onComplete)
        }
        // lastAnimationType is lateinit. Every public show method assigns it first, so later
        // callbacks can read it.
        lastAnimationType = animationType
        advertise {
            it.ptrOnMapDidFetchLevel()
        }

        bluetoothHelper.getLevelByBuildingIdentifier(
            siteExternalIdentifier,
            buildingExternalIdentifier,
            internalId
        ) { level, building, site, error ->
            setSelectedTarget(this, site, building, level)

            pendingTasks.handle(showLevelCompletion(error, level, site, this,
                    onComplete,
                    animationType,
                    shouldUpdateCamera,
                    retryAction))
        }
    }

    fun showPathFinding(
        site: Site,
        poi: Poi,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        // showSite needs a non-null callback, so a missing onComplete becomes a no-op for the
        // retry.
        val retryAction = {
            showSite(site, animationType, onComplete ?: {})
        }
        lastAnimationType = animationType
        advertise { it.ptrOnMapDidFetchSite() }
        // The path-finding task is queued on the deferred handler first and only then on the
        // pending tasks. This ordering applies both to the POI and the session overloads.
        deferredTasksHandler.handle {
            pendingTasks.handle(showPoiPathFindingTask(this, poi, animationType, onComplete, site, retryAction))
        }
    }

    fun showPoiCategory(siteId: Int, animationType: PTRMapAnimationType, categoryName: String, onComplete: (String?) -> Unit) {
        lastAnimationType = animationType
        pendingTasks.handle(showPoiCategoryTask(siteId, animationType, this, categoryName, onComplete))
    }

    fun showPoiDetails(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?,
        origin: PTRPoiEventOrigin
    ) {
        val retryAction = showPoiDetailsRetry(siteId, animationType, this, onComplete)

        lastAnimationType = animationType
        advertise { it.ptrOnMapDidFetchPoi() }
        pendingTasks.handle {
            ptrMapWidgetDataManager.fetchPoiByInternalIdentifier(
                siteId,
                poiInternalIdentifier,
                showPoiDetailsCallback(this, onComplete, animationType, origin, retryAction)
            )
        }
    }

    fun showSite(siteExternalIdentifier: String, animationType: PTRMapAnimationType, onComplete: (String?) -> Unit) {
        val retryAction = {
            showSite(siteExternalIdentifier, animationType, onComplete)
        }
        lastAnimationType = animationType

        advertise {
            it.ptrOnMapDidFetchSite()
        }

        bluetoothHelper.fetchSiteByExternalIdentifier(siteExternalIdentifier) { fetchedSite, error ->
            setSelectedTarget(this@PTRMapWidgetFragment, fetchedSite)
            pendingTasks.handle(showSiteTask(fetchedSite, error, animationType, this, retryAction, onComplete))
        }
    }

    fun showPathFinding(
        pathSession: PathSession,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        // Retrying shows the destination: the POI details, or else the destination level.
        val retryAction: () -> Unit = {
            if (pathSession.destination is Poi) {
                showPoiDetails(pathSession.destination as Poi, animationType, onComplete = onComplete ?: {})
            } else {
                pathSession.destination.location.level?.let { level ->
                    showLevel(level, animationType, onComplete = onComplete ?: {})
                }
            }
        }
        lastAnimationType = animationType

        advertise {
            it.ptrOnMapDidFetchPath()
        }

        deferredTasksHandler.handle { this@PTRMapWidgetFragment.pendingTasks.handle(showSessionPathFindingTask(this@PTRMapWidgetFragment, pathSession, animationType, onComplete, retryAction)) }
    }

    fun showPoiDetails(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        val retryAction = {
            showSite(siteExternalIdentifier, animationType, onComplete ?: {})
        }
        lastAnimationType = animationType
        advertise { it.ptrOnMapDidFetchSite() }
        pendingTasks.handle(showPoiDetailsTask(animationType, this, siteExternalIdentifier, poiExternalIdentifier, retryAction, onComplete))
    }

    private fun showLevelInternal(
        level: Level,
        type: PTRMapAnimationType,
        shouldUpdateCamera: Boolean,
        listener: ((String?) -> Unit)?
    ) {
        // Close existing data
        closePathAndPoiDetails()

        mapDataWorker?.updatePartialMapData(level)

        // Load the tiles for the level
        mapFragment?.loadTilesForLevel(level, showLevelInternalCompletion(this, level, type, shouldUpdateCamera, listener))

        // The selection is narrowed to this level alone, which drops any earlier poi, building or
        // site.
        setSelectedTarget(this, level = level)

        pointr?.analyticsManager?.addDisplayMapEvent(level)
    }

    /**
     * Shows the given [PathSession] on the map.
     */
    private fun showPathInternal(
        session: PathSession,
        animation: PTRMapAnimationType,
        listener: (String?) -> Unit,
    ) {
        Plog.v("animation type: $animation")
        setUserInteractionOccurred(true)
        // Any open path or POI details are closed before the new session is set, so only one route
        // is shown.
        closePathAndPoiDetails()
        if (mapWidgetBinding != null) {
            // Set path session.
            mapFragment?.setCurrentPathSession(session)
            // Hide search fragment.
            searchFragment?.hide()

            // Clear the margins around the map view.
            val mapParent = mapFragment?.mapView?.parent as? ViewGroup
            val paddingLayoutParams = mapParent?.layoutParams as? ViewGroup.MarginLayoutParams
            // If the parent's layout params are not MarginLayoutParams, the null-safe check is
            // true, so the margins are reset whenever the parent exists. The later unguarded reads
            // run only when bottomMargin was 0, which means the params are non-null.
            if ((paddingLayoutParams?.bottomMargin != 0
                || paddingLayoutParams.topMargin != 0
                || paddingLayoutParams.marginStart != 0
                || paddingLayoutParams.marginEnd != 0) && mapParent != null
            ) {
                mapParent.setMargins(0, 0, 0, 0)
            }
        }
        // The listener is always told of success with null, even when the view binding is null and
        // nothing was applied.
        listener.invoke(null)
    }

    companion object {

        // Each later assignment overrides the target derived from the earlier arguments.
        private fun setSelectedTarget(fragment: PTRMapWidgetFragment,
                                      site: Site? = null,
                                      building: Building? = null,
                                      level: Level? = null, poi: Poi? = null) {
            // Only the arguments survive. Poi, level, building and site take the passed values.
            // Site is then replaced by building.site only when site is null and building is not.
            fragment.run {
                this.poi = poi
                this.level = poi?.location?.level
                this.building = poi?.location?.building
                this.site = poi?.location?.site
                this.level = level
                this.building = level?.building
                this.site = level?.building?.site
                this.building = building
                building?.site
                this.site = site

                // Passing only a building still selects its site. Passing only a level or a poi
                // leaves building and site null.
                if (site == null && building != null) {
                    this.site = building.site
                }

                // Every new selection clears the user-interaction flag, so later camera or UI
                // decisions start fresh.
                setUserInteractionOccurred(false)
            }
        }

        private fun resetMapWidgetViews(fragment: PTRMapWidgetFragment) {
            fragment.run {
                val binding = mapWidgetBinding
                // Without a binding, no view can be reset, so the method logs and returns without
                // touching the handlers.
                if (binding == null) {Plog.e("ViewBinding is null"); return}
                binding.searchButton.visibility = View.VISIBLE
                searchFragment?.hide()
                binding.searchContainer.visibility = View.GONE
                trackingModeEventsHandler?.setShouldShowTrackingModeToast(false)
                binding.toastView.visibility = View.INVISIBLE
                // The current handler is kept in mapEventsHandler2 before being cleared, and the
                // map fragment is detached from it.
                mapEventsHandler2 = mapEventsHandler
                mapEventsHandler = null
                mapFragment?.setMapEventsWorker(null)
                binding.mapControlsView.setLevelSelectorVisibility(null)
                binding.mapControlsView.showLevelSelectorView = false
                binding.pinControlView.visibility = View.GONE
            }
        }


        private fun showLowHeadingAccuracyDialog(fragment: PTRMapWidgetFragment) {
            val reference = WeakReference(fragment)
            reference.get()?.context?.let { ctx ->
                val dialogModel = PTRDialog.PtrDialogModel(
                    R.drawable.walk,
                    reference.get()?.getString(R.string.ptr_error_title_low_heading_accuracy),
                    reference.get()?.getString(R.string.ptr_error_message_low_heading_accuracy),
                    PTRDialog.PtrDialogButtonModel(reference.get()?.getString(R.string.ok)) { dialogInterface, _ -> dialogInterface.dismiss() }
                )

                // Any dialog already on screen is dismissed before being replaced, so only one is
                // kept in the field.
                fragment.dialog?.dismiss()
                fragment.dialog = PTRDialog(ctx, dialogModel, fragment.determiningLocationDialogId)
                // The dialog is created in every case but shown only while the activity is at
                // least RESUMED. Otherwise it stays stored and hidden.
                if (reference.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                    fragment.dialog?.show()
                }
            }
        }

        private fun notifyMapViewBindingNull(listener: ((PTRBaseError?) -> Unit)?) {
            // A missing view binding is reported as a MapViewBindingNull error rather than
            // silently ignored.
            listener?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
        }


        private fun postShowToastMessage(fragment: PTRMapWidgetFragment, toastMessageModel: ToastMessageModel) {
            fragment.showToastMessage(toastMessageModel)
        }

        private fun postHideToastMessage(fragment: PTRMapWidgetFragment) {
            fragment.hideToastMessage()
        }
    }
}
