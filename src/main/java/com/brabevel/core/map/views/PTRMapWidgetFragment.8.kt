package com.brabevel.core.map.views

import android.Manifest
import android.app.Dialog
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.mapbox.mapboxsdk.geometry.LatLng
import com.brabevel.MapWidgetBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.interfaces.OnServicesStateListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.ServiceType
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.onboarding.PTROnBoardingDialog
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import com.brabevel.core.util.extensions.ptrOpenLocationSettings
import java.util.concurrent.FutureTask

class PTRMapWidgetFragment: PTRFragment() {

    val searchEventsHandler: SearchEventsHandler? by PTRHandler()

    var searchFragment: SearchFragment? = null
        private set
    internal val shouldNoTrackingShowAlways: Boolean get() {
        val currentCalculatedLocation: Location = Pointr.getPointr()
            ?.positionManager
            ?.currentCalculatedLocation ?: return false
        val site = currentCalculatedLocation.site ?: return false
        // A site carrying the invalid-integer marker is treated as having no position, so the
        // no-tracking control is not forced to show.
        if (site.internalIdentifier == PositioningTypes.INVALID_INTEGER) return false
        return !isBlueDotOnScreen()
    }
    val site: Site? get() =
        mapFragment?.site
    val toastMessageEventsHandler: ToastMessageEventsHandler? by PTRHandler()
    val trackingModeEventsHandler: TrackingModeEventsHandler? by PTRHandler()

    internal var mapWidgetBinding: MapWidgetBinding? = null
        private set

    internal var userSelectedLevel: Level? = null
        private set
    internal var userSelectedBuilding: Building? = null
        private set
    internal var userSelectedPoi: Poi? = null
        private set

    internal var userSelectedSite: Site? = null
        private set

    var userInteractionOccurred = false
        private set

    internal var widgetConfig: PTRMapWidgetConfiguration? = null
        private set

    var pendingAction: (() -> Unit)? = null

    private var dialog: Dialog? = null

    private var mapFragment: PTRMapFragment? = null
    private var mapEventsHandler: MapEventsHandler? = null
    private var trackingModeButton: PTRMapTrackingModeButton? = null
    private var deepLinkUrl = ""

    private val deferredTasksHandler = PendingTasksHandler()

    private val executor = PointrExecutor.MainThread

    /**
     * The lazy delegate keeps a single model instance, so a later dismiss targets the same object
     * that was queued. getString needs an attached context, so the first access must come after
     * attachment. Duration 1000 * 60 = 60000 ms, one minute.
     */
    private val bleOffToastMessageModel = lazy {
        ToastMessageModel(
            priority = 1,
            defaultMessage = getString(R.string.ptr_map_widget_ble_off_message),
            isPersistence = true,
            backgroundColor = widgetConfig?.toastMessageConfiguration?.background,
            duration = 1000L * 60L
        )
    }

    /*
    Returns true when the current calculated location lies within the visible map area.
    */
    fun isBlueDotOnScreen(): Boolean {
        var result = false

        // Without a location snapshot the result stays false. A snapshot with no level skips the
        // level check and is judged by screen position only.
        mapFragment?.locationWorker?.getCurrentLocationSnapshot()?.let { locationSnapshot ->
            locationSnapshot.level?.let { level ->
                val dataWorker = mapDataWorker ?: return false
                val displayedLevel = dataWorker.getCurrentLevel()
                // A location on a different level from the one displayed counts as off screen,
                // even if its coordinates fall inside the view. Levels are compared by index, not
                // by identity.
                if (displayedLevel == null || displayedLevel.index != level.index)
                    return false
            }

            val screenPoint: PointF? =
                if (PointrExecutor.isUiThread()) {
                    mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(LatLng(locationSnapshot.lat, locationSnapshot.lon))
                } else {
                    // Off the UI thread the projection is computed on the UI thread and this
                    // thread blocks on the result. Calling this path from the UI thread itself
                    // would deadlock, which is why the thread is checked first.
                    val future = FutureTask {
                        mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(LatLng(locationSnapshot.lat, locationSnapshot.lon))
                    }
                    executor.runOnUiThread(future)
                    future.get()
                }

            if (screenPoint == null) return false

            val width = mapFragment?.mapView?.width ?: return false
            val height = mapFragment?.mapView?.height ?: return false

            // The bounds are inclusive, so a point exactly on the view's edge, for example x ==
            // width, still counts as on screen.
            result = screenPoint.x >= 0f && screenPoint.x <= width &&
                screenPoint.y >= 0f && screenPoint.y <= height
        }

        return result
    }

    internal fun hideToastMessage() {
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                mapWidgetBinding?.toastMessageContainer?.visibility = View.GONE
            }
        } else {
            mapWidgetBinding?.toastMessageContainer?.visibility = View.GONE
        }
    }

    private var isTrackingPending: Boolean = false
    private var animationType: PTRMapAnimationType? = null
    private val animationPendingTasks = PendingTasksHandler()
    internal fun hideWidgetComponents() {
        when (animationType) {
            PTRMapAnimationType.flyOver -> {
                // When no tracking handler is available, the tracking toast is assumed to be
                // needed (true).
                isTrackingPending = trackingModeEventsHandler?.shouldShowTrackingModeToast ?: true

                executor.runOnUiThread {
                    trackingModeButton?.visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * Activity result launchers must be registered before the fragment is created, hence property
     * initialisers. The grant result is ignored, and location services are requested whatever the
     * user chose.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { _ ->
        pointr?.permissionManager?.requestLocationService()
    }

    private val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            val permissionManager = pointr?.permissionManager
            // Missing when the Bluetooth permission is absent, or when it is present but "always"
            // location permission is not. With no Pointr instance or permission manager, nothing
            // is considered missing.
            val isPermissionMissing =
                if (pointr == null || permissionManager == null
                    || permissionManager.hasBluetoothPermission
                ) {
                    pointr?.permissionManager?.let { manager -> !manager.hasLocationPermissionAlways } ?: false
                } else {
                    true
                }

            // A restored widget is taken off the screen while a required permission is missing
            if (isPermissionMissing) {
                activity?.supportFragmentManager?.p()?.r(this)?.j()
            }
        }

        widgetConfig = arguments?.getParcelable("CONFIG_BUNDLE_KEY")
            ?: PTRMapWidgetConfiguration.defaultConfiguration()

        val permissions = mutableListOf<String>()

        pointr?.permissionManager?.let {
            if (!it.hasLocationPermissionWhileInUse) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31 (S),
            // so they are requested only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !it.hasBluetoothPermission) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }

        // Onboarding appears only when the stored flag is explicitly false (an absent value does
        // not count), a configuration exists and at least one permission is missing. On this path
        // the deferred tasks are not run here.
        if (pointr?.keyValueStore?.getBoolean("POINTR_ON_BOARDING_STATE") == false && widgetConfig?.onBoardingConfiguration != null && permissions.isNotEmpty()) {
            PTROnBoardingDialog(requireContext(), widgetConfig?.onBoardingConfiguration!!) {
                permissionsLauncher.launch(permissions.toTypedArray())
            }.apply {
                // The dialog cannot be dismissed, so the only way forward is its callback, which
                // launches the permission request.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        } else {
            deferredTasksHandler.runPendingOperations()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mapWidgetBinding = MapWidgetBinding.inflate(inflater, container)

        return mapWidgetBinding!!.root
    }

    override fun handleOnResume() {
        super.handleOnResume()
        // The same listener instance is added on resume and removed on stop, so the registration
        // stays balanced across the lifecycle.
        servicesStateListener.let { pointr?.permissionManager?.addListener(it) }

        // The BLE-off toast is dismissed when Pointr or its permission manager is unavailable, or
        // when the Bluetooth permission is granted and Bluetooth is on. In every other case it is
        // queued.
        if (pointr == null || pointr?.permissionManager == null || pointr?.permissionManager?.hasBluetoothPermission == true)
            if (pointr == null || pointr?.permissionManager == null || pointr?.permissionManager?.isBluetoothServicesEnabled == true)
                dismissToastMessage(bleOffToastMessageModel.value)
            else
                queueToastMessageModel(bleOffToastMessageModel.value)
        else
            queueToastMessageModel(bleOffToastMessageModel.value)
    }

    override fun handleOnStop() {
        servicesStateListener.let { pointr?.permissionManager?.removeListener(it) }
        super.handleOnStop()
    }

    internal fun handlePathSessionError(theError: PTRBaseError, retryAction: (() -> Unit)?) {
        val errorAction: () -> Unit =
            when (theError.cause) {
                ErrorCause.BluetoothNotEnabled ->
                    {
                        {
                            pointr?.permissionManager?.let {
                                if (!it.isBluetoothServicesEnabled) {
                                    pointr?.permissionManager?.requestBluetoothService()
                                }
                            }
                        }
                    }
                ErrorCause.LocationServicesNotEnabled  -> {
                    // Location services are handled at once instead of through an error action.
                    // The early return means no path session error is advertised for this cause.
                    requireActivity().ptrHandleLocationRequest { exception ->
                        if (exception != null) {
                            // A resolvable exception carries an IntentSender that shows the system
                            // dialog for enabling location.
                            locationLauncher.launch(
                                IntentSenderRequest.Builder(exception.resolution).build()
                            )
                        }
                    }
                    return
                }

                // if user has denied location permission app will jump directly to Settings for system permission
                ErrorCause.LocationPermissionsNotGranted -> {
                    {
                        if (pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == false)
                            requireActivity().ptrOpenLocationSettings()
                    }
                }

                ErrorCause.AccuracyAuthorizationNotGranted -> {
                        {
                            if (
                                pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == false
                                && pointr?.permissionManager?.hasLocationPermissionNotPrecise == true
                            ) {
                                requireActivity().ptrOpenLocationSettings()
                            }
                        }
                    }
                ErrorCause.BluetoothPermissionsNotGranted ->
                {
                    {
                        if (pointr?.permissionManager?.hasBluetoothPermission == false)
                            requireActivity().ptrOpenLocationSettings()
                    }
                }
                else -> retryAction ?: {}
            }

        val uiError = PTRUIError(theError.cause).also {
            it.errorIntent = ErrorIntent.NAVIGATE
            it.setAsPathFindingError(errorAction)
        }
        advertise { listener ->
            listener.onPathSessionError(uiError)
        }
    }

    private val servicesStateListener = object : OnServicesStateListener {

        override fun onServicesStateChanged(isTurnedOn: Boolean, serviceTypes: MutableList<ServiceType>) {
            // Only Bluetooth state changes affect the toast; changes to other service types are
            // ignored.
            if (serviceTypes.contains(ServiceType.Bluetooth)) {
                if (isTurnedOn)
                    dismissToastMessage(bleOffToastMessageModel.value)
                else
                    queueToastMessageModel(bleOffToastMessageModel.value)
            }
        }
    }
}
