package com.brabevel.core.map.views

import android.app.Dialog
import com.brabevel.Md
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.internal.advertise

class PTRMapWidgetFragment : PTRFragment() {

    companion object {
        private const val TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING = "TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING"
    }

    private var currentToastMessageModel: ToastMessageModel? = null

    private var pendingAction: (() -> Unit)? = null

    private var dialog: Dialog? = null

    private var mapFragment: PTRMapFragment? = null

    private var trackingModeButton: PTRMapTrackingModeButton? = null

    private lateinit var pendingTasks: PendingTasksHandler

    private lateinit var deferredTasksHandler: PendingTasksHandler

    private lateinit var arEventsHandler: PTRHandler

    private lateinit var animationPendingTasks: PendingTasksHandler

    internal lateinit var advertiser: PTRAdvertiserImpl

    private val defaultDelayMillis = 0L

    private lateinit var bleOffToastMessageModel: Lazy<ToastMessageModel>

    private lateinit var preparingContentToastMessageModel: Lazy<ToastMessageModel>

    private lateinit var updatingContentToastMessageModel: Lazy<ToastMessageModel>

    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes. This is the duration of the tracking mode toast.
     */
    private val endTime: Long = 1000 * 60 * 10

    // Shows the bluetooth toast when the permission or the bluetooth service is known to be missing
    private fun checkBluetoothAvailability() {
        // The check is against false, so a null pointr or permission manager does not count as
        // missing. In that case the toast is dismissed.
        if (pointr?.permissionManager?.hasBluetoothPermission == false ||
            pointr?.permissionManager?.isBluetoothServicesEnabled == false
        ) {
            queueToastMessageModel(bleOffToastMessageModel.value)
        } else {
            dismissToastMessage(bleOffToastMessageModel.value)
        }
    }

    /**
     * Falls back to 45.0 degrees when any link in the configuration chain is null.
     */
    private val quickAccessTiltAngleInDegrees: Double
        get() = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees
            ?: 45.0

    /**
     * A new model is built on each read. requireContext throws if the fragment is not attached.
     */
    private val upToDateContentToastMessageModel: ToastMessageModel
        get() {
            val upToDateMessage = getString(R.string.up_to_date)
            val upToDateColor = theme.successColor.v700
            val upToDateIcon = requireContext().getDrawableWithTintColor(R.drawable.ic_tick, theme.successColor.v700)
            return ToastMessageModel(
                "TOAST_MESSAGE_TYPE_CONTENT_UP_TO_DATE",
                upToDateMessage,
                upToDateColor,
                upToDateIcon,
                defaultDelayMillis,
                20
            )
        }

    private fun handleBuildingShow(building: Building, animationType: PTRMapAnimationType, onStart: () -> Unit, onComplete: Md.StateReducer<in String, Unit>?) {
        // onStart runs inside the queued task, just before the show, not when the request is made.
        pendingTasks.handle {
            onStart()
            showBuildingInternal(building, animationType, onComplete)
        }
    }

    private fun handleFailure(error: PTRError, onComplete: Md.StateReducer<in PTRError, Unit>?) {
        // The error dialog is shown before onComplete gets the error.
        deferredTasksHandler.handle {
            showErrorDialog(error)
            onComplete?.invoke(error)
        }
    }

    private fun handleLevelShow(level: Level, animationType: PTRMapAnimationType, openSheet: Boolean, onStart: () -> Unit, onComplete: Md.StateReducer<in String, Unit>?) {
        pendingTasks.handle {
            onStart()
            showLevelInternal(level, animationType, openSheet, onComplete)
        }
    }

    private fun handlePoiShow(poi: Poi, animationType: PTRMapAnimationType, origin: PTRPoiEventOrigin, onComplete: Md.StateReducer<in String, Unit>?, onStart: () -> Unit) {
        pendingTasks.handle {
            onStart()
            showPoiDetailsInternal(poi, animationType, origin, onComplete)
        }
    }

    private fun handleSiteShow(site: Site, animationType: PTRMapAnimationType, onStart: () -> Unit, onComplete: Md.StateReducer<in String, Unit>?) {
        pendingTasks.handle {
            onStart()
            showSiteInternal(site, animationType, onComplete)
        }
    }

    private fun showBuildingInternal(building: Building, animationType: PTRMapAnimationType, onComplete: Md.StateReducer<in String, Unit>?) {
        // The map state is cleared before the default level is loaded. Then the level is shown
        // only once the building tiles have loaded.
        clearMapState()
        mapDataWorker?.loadLevel(building.defaultLevel, false, callback = null)
        mapFragment?.loadTilesForBuilding(building) {
            showLevelInternal(building.defaultLevel, animationType, false, onComplete)
        }
        // Recorded at once, without waiting for the tile load callback.
        pointr?.analyticsManager?.addDisplayMapEvent(building)
    }

    private fun showRouteSummaryView(path: Path, poi: Poi) {
        animationPendingTasks.handle {
            routeSummaryView?.show(path, poi)
        }
    }

    private fun showSiteInternal(site: Site, animationType: PTRMapAnimationType, onComplete: Md.StateReducer<in String, Unit>?) {
        // Unlike the building path, the site data is loaded before clearMapState.
        mapDataWorker?.loadSite(site)
        clearMapState()
        mapFragment?.loadTilesForSite(site) {
            mapFragment?.focusOnSite(site, animationType, onComplete)
        }
        // The selection update and analytics event run right away. Only the focus waits for the
        // tiles.
        updateMapSelection(site)
        pointr?.analyticsManager?.addDisplayMapEvent(site)
    }

    private fun startNavigation(session: PathSession) {
        animationPendingTasks.handle {
            showPathFindingInternal(session, PTRMapAnimationType.standard, null)
        }
    }

    fun addListener(listener: PTRListener) {
        // Tracking mode listeners also go to the button, when one exists. Every listener is added
        // to the advertiser.
        if (listener is TrackingModeEventsListener) {
            trackingModeButton?.addListener(listener)
        }
        advertiser.addListener(listener)
    }

    internal fun advertise(op: Md.StateReducer<in PTRListener, Unit>) {
        advertiser.advertise { listener -> op.invoke(listener) }
    }

    internal fun advertiseSetRichModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, openSheet: Boolean, origin: PTRPoiEventOrigin) {
        // Nothing is advertised while poiDetailEventsHandler is null. Otherwise only listeners
        // that are PoiDetailsEventsHandler receive the model.
        poiDetailEventsHandler?.let {
            advertise { listener ->
                if (listener is PoiDetailsEventsHandler) {
                    listener.setRichModelAndShow(poiDetailsView, poiDetailsModel, openSheet, origin)
                }
            }
        }
    }

    internal fun advertiseTrackingModeToastMessage(trackingMode: MapTrackingMode, previousMode: MapTrackingMode) {
        // No tracking mode toast is shown while a path session is active. Any kept toast is
        // dismissed.
        if (mapFragment?.currentPathSession != null) {
            currentToastMessageModel?.let(::dismissToastMessage)
            currentToastMessageModel = null
        } else {
            val toastMessage = resources.getString(trackingMode.visibleNameResourceId)
            val toastMessageColor = theme.foregroundColor.v600
            val toastMessageDuration =endTime
            val priority = 50
            val toastMessageModel = ToastMessageModel(
                TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING,
                toastMessage,
                toastMessageColor,
                duration = toastMessageDuration,
                priority = priority,
                action = { }
            )
            // Any mode other than no tracking replaces the current toast
            if (trackingMode != MapTrackingMode.NO_TRACKING) {
                currentToastMessageModel?.let(::dismissToastMessage)
                // The new toast is queued but not kept here, so a later call will not dismiss it
                // through this field.
                currentToastMessageModel = null
                queueToastMessageModel(toastMessageModel)
            } else {
                if (previousMode == MapTrackingMode.NOT_AVAILABLE) {
                    // Coming from an unavailable mode: hide the current toast and go on only
                    // when the located site is the site shown on the map
                    currentToastMessageModel?.let(::dismissToastMessage)
                    currentToastMessageModel = null
                    val currentSite = mapFragment?.site
                    val updatedSite = mapFragment?.locationWorker?.currentLocation()?.site

                    // Returns when the map shows a site other than the located one, including when
                    // the location has no site. With no site on the map it goes on.
                    if (currentSite != null && currentSite != updatedSite) {
                        return
                    }
                }

                if (shouldNoTrackingShowAlways) {
                    Plog.v("No tracking mode toast message is shown always")
                    // Lower priority, duration 0 and a click action that dismisses the toast and
                    // presses the tracking mode button.
                    toastMessageModel.priority = 30
                    toastMessageModel.duration = 0
                    toastMessageModel.action = {
                        dismissToastMessage(toastMessageModel)
                        mapTrackingModeButton?.performClick()
                    }
                    // Kept so the next mode change can dismiss it.
                    currentToastMessageModel = toastMessageModel
                    queueToastMessageModel(toastMessageModel)
                } else {
                    Plog.v("No tracking mode toast message should not be shown always")
                    currentToastMessageModel?.let(::dismissToastMessage)
                    currentToastMessageModel = null
                    // Repeated no tracking events do not queue the toast again.
                    if (previousMode != MapTrackingMode.NO_TRACKING) {
                        queueToastMessageModel(toastMessageModel)
                    } else {
                        Plog.v("No tracking mode toast message is not shown again")
                    }
                }
            }
        }
    }

}
