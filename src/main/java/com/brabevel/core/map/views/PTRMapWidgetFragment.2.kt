package com.brabevel.core.map.views

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import com.brabevel.MapEventsWorker
import com.brabevel.MapWidgetBinding
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import java.util.ArrayList

class PTRMapWidgetFragment : PTRFragment() {

    private var configuration: PTRMapWidgetConfiguration? = null
    internal var pendingAction: (() -> Unit)? = null
    private var dialog: Dialog? = null
    private var deepLinkUrl = ""

    private val determiningLocationDialogId = "2"

    private var mapEventsHandler2: MapEventsHandler? = null

    // Fragments
    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null

    // Handlers
    private val levelHandler = PTRHandler()
    private val poiDetailEventsHandler = PTRHandler()
    private val routeSummaryEventsHandler = PTRHandler()
    private val levelSelectorEventsHandler = PTRHandler()
    private val pathFindingEventsHandler = PTRHandler()
    private val executor: PointrExecutor = PointrExecutor()
    private var isTrackingPending = false
    private lateinit var animationType: PTRMapAnimationType
    internal val pendingTasks = PendingTasksHandler()
    private val deferredTasksHandler = PendingTasksHandler()

    fun showPoiCategory(
        site: Site,
        animationType: PTRMapAnimationType,
        categoryName: String,
        onComplete: (de: String) -> Unit
    ) {
        // This fallback reopens the site, not the category, and is handed to the result handler.
        val rootAction = { showSite(site, animationType, onComplete) }

        this@PTRMapWidgetFragment.animationType = animationType
        advertise { }

        // The category load runs inside a pending task, so userInteractionOccurred is set and path
        // and POI details are closed only when that task runs, not when this method is called.
        pendingTasks.handle {
            userInteractionOccurred = true

            closePathAndPoiDetails()

            ptrMapWidgetDataManager.loadPoiCategory(
                site,
                categoryName,
                onReceive = showPoiCategoryResult(
                    mapWidgetFragment = this@PTRMapWidgetFragment,
                    onComplete = onComplete,
                    animationType = animationType,
                    rootAction = rootAction
                )
            )
        }
    }

    /**
     * Notifies the widget that a [Poi] Details should be displayed on the UI
     */
    fun showPoiDetails(
        poi: Poi,
        animationType: PTRMapAnimationType,
        origin: PTRPoiEventOrigin,
        onComplete: ((String) -> Unit)?) {

        // This fallback repeats the same call with the same arguments and is handed to
        // handlePoiShow.
        val rootAction = { showPoiDetails(poi, animationType, origin, onComplete) }

        this@PTRMapWidgetFragment.animationType = animationType
        advertise { }
        // Only the detail display waits in pendingTasks; the selected target and the analytics
        // event below are recorded right away, even if the task has not run yet.
        pendingTasks.handle(handlePoiShow(this, poi, animationType, origin, onComplete, rootAction))
        setSelectedTarget(this, poi = poi)
        pointr?.analyticsManager?.addDisplayMapEvent(poi)
    }

    fun showSite(
        site: Site,
        animationType: PTRMapAnimationType,
        onComplete: (String) -> Unit
    ) {
        val rootAction = { showSite(site, animationType, onComplete) }
        this@PTRMapWidgetFragment.animationType = animationType
        advertise { }
        pendingTasks.handle(handleSiteShow(this, site, animationType, rootAction, onComplete))
    }


    private fun handleMapWidgetClick(fragment: PTRMapWidgetFragment, mapWidgetBinding: MapWidgetBinding, view: View) {
        fragment.advertise(mapWidgetClickListener(fragment, mapWidgetBinding))
    }


    private fun notifyMapViewBindingNull(onResult: ((PTRBaseError) -> Unit)?) {
        onResult?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
    }

    private fun notifyPoiDetailsFetchFailed(onResult: ((PTRBaseError) -> Unit)?) {
        onResult?.invoke(PTRBaseError(ErrorCause.CouldntFetchPoiDetails))
    }

    /**
     * Shows the level with the given number in the building identified by the given site and
     * building external identifiers.
     */
    fun loadAndSet(siteExternalIdentifier: String, buildingExternalIdentifier: String, levelNumber: Int, animated: Boolean = true) {
        showLevel(
            siteExternalIdentifier = siteExternalIdentifier,
            buildingExternalIdentifier = buildingExternalIdentifier,
            levelNumber = levelNumber,
            animated = animated
        )
    }

    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.addAnnotation(ptrMapViewMarker)
    }

    fun addAnnotations(ptrMapViewMarker: ArrayList<PTRMapViewMarker>) {
        mapFragment?.addAnnotations(ptrMapViewMarker)
    }

    /**
     * Shows or hides the widget's components according to its configuration.
     */
    private fun applyWidgetConfiguration(fragment: PTRMapWidgetFragment) {
        val widgetBinding = fragment.mapWidgetBinding
        // With no binding nothing is applied, not even the visibility change below.
        if( widgetBinding == null){
            Plog.e("ViewBinding is null")
            return
        }

        // This is hidden on every call, even when configuration is null and the rest is skipped.
        widgetBinding.f.visibility = View.GONE

        fragment.configuration?.let { config ->


            if( config.isSearchEnabled ){
                fragment.searchFragment?.clearSearchLayoutStack()

                // Each check is true only when j0() returns 0. A null anywhere in the chain gives
                // null, and null == 0 is false, so a missing sheet counts as active and search is
                // hidden.
                val isPoiDetailsSheetInactive = fragment.mapWidgetBinding
                    ?.n
                    ?.bottomSheet
                    ?.behavior
                    ?.j0() == 0

                val isRouteSummarySheetInactive = fragment
                    .mapWidgetBinding
                    ?.o
                    ?.bottomSheet
                    ?.behavior
                    ?.j0() == 0

                val isNavigationFooterSheetInactive = fragment
                    .mapWidgetBinding
                    ?.l
                    ?.binding
                    ?.b
                    ?.bottomSheet
                    ?.behavior
                    ?.j0() == 0

                // Search survives only when all three sheets are inactive.
                val areAllSheetsInactive = isPoiDetailsSheetInactive && isRouteSummarySheetInactive && isNavigationFooterSheetInactive

                // Search is kept only while no sheet is active and no path or highlighted poi is shown
                if (!areAllSheetsInactive || fragment.mapFragment?.currentPathSession != null || fragment.mapFragment?.highlightedPoi != null) {
                    fragment.searchFragment?.hide()
                }


            }




            widgetBinding.g.setViewVisible(config.isExitButtonShown)


            if (config.isMapTrackingModeButtonEnabled) {
                widgetBinding.k.visibility = View.VISIBLE
                // The toast flag is copied only while the button is enabled; otherwise it keeps
                // its previous value.
                fragment.trackingModeEventsHandler?.shouldShowTrackingModeToast = fragment.isTrackingPending
            } else {
                // INVISIBLE rather than GONE, so the button keeps its layout space.
                widgetBinding.k.visibility = View.INVISIBLE
            }

            // An existing handler is kept, so repeated calls never replace it; mapEventsHandler2
            // and then a new instance are used only when it is unset.
            fragment.mapEventsHandler =
                fragment.mapEventsHandler ?: fragment.mapEventsHandler2 ?: MapEventsHandler(fragment)

            // Unlike the handler, the worker is replaced with a new instance on every call.
            fragment.mapFragment?.mapEventsWorker = MapEventsWorker(fragment)

            // Nothing here resets the level selector when the option is off.
            if (config.isBuildingLevelSelectorEnabled) {
                widgetBinding.h.showLevelSelectorView = true
                widgetBinding.h.levelSelectorVisibility = fragment.level
            }

            if (config.isJoystickEnabled) {
                widgetBinding.m.visibility = View.VISIBLE
                // The joystick turns off every GPS option in the runtime configuration. If
                // Pointr.getPointr() is null, the update is skipped silently. Turning the joystick
                // off later does not restore GPS here.
                val runtimeConfiguration = MutableConfiguration().apply {
                    positionManagerConfiguration.isGpsEnabled = false
                    positionManagerConfiguration.isGpsTrackingEnabled = false
                    positionManagerConfiguration.isGpsTrackingEnabledInForeground = false
                    positionManagerConfiguration.isGpsTrackingEnabledInBackground = false
                }
                Pointr.getPointr()?.configurationManager?.updateRuntimeConfiguration(runtimeConfiguration)

            } else {
                widgetBinding.m.visibility = View.GONE
            }



            fragment.advertise { }
        }
    }

    fun loadAndSet(building: Building) {
        showBuilding(building)
    }

    private fun handleBluetoothStateAction() {
        val permissionManager = pointr?.permissionManager

        // A missing permission manager is treated like missing permission. Permission is checked
        // before the service state. When both pass, the method returns without advertising
        // anything.
        val cause = when {
            permissionManager == null ||
                    !permissionManager.hasBluetoothPermission -> ErrorCause.BluetoothPermissionsNotGranted

            !permissionManager.isBluetoothServicesEnabled -> ErrorCause.BluetoothNotEnabled

            else -> return
        }


        val noBluetoothUIError = PTRUIError(cause).apply {
            errorIntent = ErrorIntent.NAVIGATE
            asBluetoothError = bluetoothErrorAction(cause, this@PTRMapWidgetFragment)
        }

        val bluetoothError = PTRError.NoBluetooth.apply { ptrUIError = noBluetoothUIError }
        advertise(NoBluetoothListener(bluetoothError))
    }
    /**
     * Shows the building identified by the given site and building external identifiers.
     */
    fun loadAndSet(siteExternalIdentifier: String, buildingExternalIdentifier: String) {
        showBuilding(siteExternalIdentifier, buildingExternalIdentifier)
    }

    /**
     * Shows the given UI error on the UI thread.
     */
    internal fun showErrorDialog(error: PTRUIError) {
        // This may be called from any thread; the dialog is always shown on the UI thread.
        executor.runOnUiThread { showUiErrorDialog(this, error) }
    }

    private fun dismissDialog(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
