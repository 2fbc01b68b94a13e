/*
 * Hosts a map widget around a child PTRMapFragment and turns public show, focus and annotation
 * calls into work on that map. A configuration is passed in through the fragment arguments. Calls
 * that take identifiers first resolve them through ptrMapWidgetDataManager and record the result
 * with setSelectedTarget. They then queue an action or lambda on pendingTasks; path finding and
 * failure dialogs go through deferredTasksHandler, which onCreate and the onboarding callbacks
 * release with runPendingOperations. The queued work ends in the showSiteInternal,
 * showBuildingInternal, showLevelInternal and showPathFindingInternal methods, which close the
 * current path and POI details, load tiles and move the camera. Toasts, dialogs and loading state
 * reach the UI through advertise calls to registered PTRListeners and through executor posts to
 * the UI thread. mapWidgetBinding exists only between onCreateView and onDestroyView, so most
 * methods check it for null and report MapViewBindingNull.
 */
package com.brabevel.core.map.views

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.brabevel.LocationWorker
import com.brabevel.MapEventsWorker
import com.brabevel.MapFocusController
import com.brabevel.MapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.management.interfaces.OnServicesStateListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.ServiceType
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
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PTRUIDialogType
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.models.getImageId
import com.brabevel.core.map.models.getMessageId
import com.brabevel.core.map.models.getTitleId
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRDialog.PtrDialogButtonModel
import com.brabevel.core.map.views.helper_views.PTRDialog.PtrDialogModel
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.onboarding.PTROnBoardingDialog
import com.brabevel.core.map.views.onboarding.PTRSteppedWarningDialog
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.map.views.pathfinding.NavigationFooterView
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import com.brabevel.core.util.extensions.ptrOpenLocationSettings
import com.brabevel.core.util.internal.advertise
import com.mapbox.mapboxsdk.geometry.LatLng
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class PTRMapWidgetFragment : PTRFragment() {


    /** The configuration the widget was made with (read from its arguments in onCreate). */
    var configuration: PTRMapWidgetConfiguration?
        get() = widgetConfig
        set(value) { widgetConfig = value }
    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so it is null whenever the
     * view does not exist; methods that touch views read it into a local first and return early or
     * report MapViewBindingNull when it is missing.
     */
    var mapWidgetBinding: MapWidgetBinding? = null
        private set

    /**
     * The widget's own record of the selected target, written by setSelectedTarget and the
     * setUserSelected setters; applyWidgetConfiguration reads level when it sets the level
     * selector's visibility.
     */
    internal var level: Level? = null
    internal var building: Building? = null
    private var poi: Poi? = null
    /**
     * Reads return the map fragment's site whenever one is available and fall back to the backing
     * field only while mapFragment or its site is null; writes, including those from
     * setSelectedTarget, only change the backing field.
     */
    var site: Site? = null
        get() = mapFragment?.site ?: field
    /**
     * Holds a tracking-mode toast that advertiseTrackingModeToastMessage has queued, so that a
     * later mode change or an active path session can dismiss it; it is set only for the
     * persistent no-tracking toast.
     */
    private var currentToastMessageModel: ToastMessageModel? = null
    internal var userInteractionOccurred: Boolean = false
    /**
     * Receives the retryAction of an identifier-based show call when its lookup fails, so the
     * failed request can be run again later; it is only assigned here.
     */
    var pendingAction: (() -> Unit)? = null
        internal set

    /**
     * The single dialog held by the widget; every dialog builder here dismisses the previous one
     * before replacing it, and onDestroyView dismisses whatever is left.
     */
    internal var dialog: Dialog? = null

    /**
     * Created by newInstance and attached to the view in onViewCreated; onDestroy sets it to null,
     * after which every map call through it becomes a no-op.
     */
    var mapFragment: PTRMapFragment? = null
    var searchFragment: SearchFragment? = null
        internal set
    /**
     * Stores the events handler that resetMapWidgetViews removes, so applyWidgetConfiguration can
     * put the same instance back instead of constructing a new one.
     */
    private var mapEventsHandler2: MapEventsHandler? = null


    /**
     * Holds the URL of the last deep link passed to performDeepLinkAction; it is written before
     * the action itself is queued.
     */
    internal var deepLinkUrl = ""

    /**
     * Passed as the id of the low heading accuracy dialog built in showLowHeadingAccuracyDialog.
     */
    internal val determiningLocationDialogId = "2"



    /**
     * Queue for most display work: the public show calls, focusOnCoordinate, showRouteSummary,
     * setBottomMargin and the data load toasts all hand their work to it instead of running it
     * directly.
     */
    val pendingTasks = PendingTasksHandler()
    /**
     * Holds work that has to wait for onboarding: path finding requests and failure dialogs.
     * onCreate releases it at once when no onboarding dialog is shown; otherwise
     * completeOnboarding releases it after the permission answer.
     */
    private val deferredTasksHandler = PendingTasksHandler()
  /**
   * Used to hand error results to completion callbacks on a pooled thread rather than on the
   * calling thread.
   */
  internal val executorService: ExecutorService = Executors.newCachedThreadPool()
  /**
   * Posts work to the UI thread; onDestroyView cancels its jobs, so posts still waiting when the
   * view goes are cancelled.
   */
  internal val executor = PointrExecutor(PTRMapWidgetFragment::class.java.toString())
    /**
     * Holds route summary and navigation starts until the map fragment's ready handler has run the
     * component setup; onDestroyView cancels whatever is still queued.
     */
    private val animationPendingTasks = PendingTasksHandler()
  var advertiser = PTRAdvertiserImpl<PTRListener>()

    /**
     * The same object as ptrMapWidgetDataManager, used by the identifier-based show calls for
     * their site, building and level lookups.
     */
    private val bluetoothHelper: MapWidgetDataManager get() = ptrMapWidgetDataManager
  /**
   * Display time of the up-to-date toast: 3000 ms.
   */
  private val defaultDelayMillis = 3000L

  /**
   * Lazy because it needs a context and the theme, which are only available once the fragment is
   * attached; its colours and icon are fixed at first use, so later theme changes do not reach it.
   * Its duration of 0 means showToastMessage schedules no automatic dismissal, and the trailing
   * lambda checks Bluetooth availability again.
   */
  private val bleOffToastMessageModel: ToastMessageModel by lazy {
    ToastMessageModel(
      "TOAST_MESSAGE_TYPE_NO_BLUETOOTH",
      getString(R.string.no_bluetooth),
      theme.foregroundColor.v600,
      requireContext().getDrawableWithTintColor(
        R.drawable.no_bluetooth,
        theme.dangerColor.baseColor
      ),
      0L,
      30
    ) {
      checkBluetoothAvailability()
    }
  }

  /**
   * Shown while content loading is in the STARTED state, with a 30000 ms duration and priority 10;
   * it is dismissed early when showDataLoadMessages sees READY.
   */
  private val preparingContentToastMessageModel: ToastMessageModel by lazy {
    ToastMessageModel(
      "TOAST_MESSAGE_TYPE_CONTENT_PREPARING",
      getString(R.string.preparing_content),
      theme.themeColor.baseColor,
      null,
      30000L,
      10,
      true
    )
  }

  /**
   * Same settings as the preparing toast, used for the PROCESSING state.
   */
  private val updatingContentToastMessageModel: ToastMessageModel by lazy {
    ToastMessageModel(
      "TOAST_MESSAGE_TYPE_CONTENT_UPDATING",
      getString(R.string.updating_content),
      theme.themeColor.baseColor,
      null,
      30000L,
      10,
      true
    )
  }

    /**
     * Registered on every resume and removed on stop; only changes whose service list includes
     * Bluetooth affect the toast, which is dismissed when the service turns on and queued again
     * when it turns off.
     */
    private val servicesStateListener = object : OnServicesStateListener {

        override fun onServicesStateChanged(isTurnedOn: Boolean, serviceTypes: MutableList<ServiceType>) {
            if (serviceTypes.contains(ServiceType.Bluetooth)) {
                if (isTurnedOn)
                    dismissToastMessage(bleOffToastMessageModel)
                else
                    queueToastMessageModel(bleOffToastMessageModel)
            }
        }
    }
  /**
   * The available flag is not read: every update starts a new location request with a
   * LocationResolutionCallback for this widget, and the update is ignored while the fragment has
   * no activity.
   */
  val locationServicesStateListenerForWayfinding = object : PermissionManager.Listener {
    override fun onLocationServiceStateUpdate(available: Boolean) {
      val activity = activity ?: return

      activity.ptrHandleLocationRequest(LocationResolutionCallback(this@PTRMapWidgetFragment))
    }
  }

    /**
     * Saved by hideWidgetComponents during fly-over animations and copied back into the tracking
     * mode handler by applyWidgetConfiguration, so the tracking toast setting survives the time
     * the button is hidden.
     */
    private var isTrackingPending: Boolean = false
    /**
     * Written by most show calls before they queue their work; reading it before any such call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var lastAnimationType: PTRMapAnimationType

    private lateinit var permissionsRequests: ActivityResultLauncher<Array<String>>
    internal lateinit var resultLauncher: ActivityResultLauncher<Array<String>>
    private var delayMillis = 0L

  private val levelHandler = PTRHandler<PTRListener>(null)
    /**
     * These handlers are held through the PTRHandler delegate and set to null in onDestroyView;
     * mapWidgetEventsHandler and toastMessageEventsHandler are not among the ones cleared there.
     */
    internal var poiDetailEventsHandler: PoiDetailsEventsHandler? by PTRHandler<PoiDetailsEventsHandler>(this)
    internal var routeSummaryEventsHandler: RouteSummaryEventsHandler? by PTRHandler<RouteSummaryEventsHandler>(this)
    internal var levelSelectorEventsHandler: LevelSelectorEventsHandler? by PTRHandler<LevelSelectorEventsHandler>(this)
    internal var pathFindingEventsHandler: PathFindingEventsHandler? by PTRHandler<PathFindingEventsHandler>(this)
  /**
   * Read by hideOverlayViewOnUiThread and hideWidgetComponents to choose the fly-over behaviour;
   * some show calls write this field and others write lastAnimationType instead.
   */
  private var animationType = PTRMapAnimationType.standard
    internal var pathUpdatesEventsHandler: PathUpdatesEventHandler? by PTRHandler<PathUpdatesEventHandler>(this)

    internal var exitButtonEventsHandler: ExitButtonEventsHandler? by PTRHandler<ExitButtonEventsHandler>(this)
    internal var locationUpdatesEventsHandler: LocationUpdatesEventsHandler? by PTRHandler<LocationUpdatesEventsHandler>(this)
    internal var mapEventsHandler: MapEventsHandler? by PTRHandler<MapEventsHandler>(this)
    internal var trackingModeEventsHandler: TrackingModeEventsHandler? by PTRHandler()

    internal var arEventsHandler: ArEventsHandler? by PTRHandler<ArEventsHandler>(this)

    internal var toastMessageEventsHandler: ToastMessageEventsHandler? by PTRHandler()
    internal var mapWidgetEventsHandler: MapWidgetEventsHandler? by PTRHandler<MapWidgetEventsHandler>(this)
    /**
     * Activity result launchers must be registered before the fragment is created, hence property
     * initialisers. The grant result is ignored, and location services are requested whatever the
     * user chose. The answer completes onboarding, which releases the deferred tasks.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        pointr?.permissionManager?.requestLocationService(requireActivity())
        completeOnboarding(this, result)

    }

    /**
     * The result is ignored; handlePathSessionError uses this launcher to start the system
     * resolution intent when location services are off.
     */
    internal val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { }

  private val shortDelayMillis = 1000L

    /**
     * Duration of the tracking-mode toast: 1000 × 60 × 10 = 600000 ms, ten minutes.
     */
    private val endTime: Long = 1000 * 60 * 10

    /**
     * Tilt used when focusing on a poi with a tilted map; if Pointr, its configuration or the
     * value is missing, 45 degrees is used.
     */
    private val quickAccessTiltAngleInDegrees: Double
        get() = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees?.toDouble()
            ?: 45.0

    /**
     * A getter and not a stored value, so each READY data state queues a new model built with the
     * current theme; it stays for defaultDelayMillis (3000 ms) with priority 20.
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

    var mapTrackingModeButton: PTRMapTrackingModeButton? = null

    /**
     * Gives other classes access to the onboarding-gated queue under a separate name.
     */
    internal val obReadyTaskHandler: PendingTasksHandler get() = deferredTasksHandler

    internal val mapDidEndLoadingTaskHandler = PendingTasksHandler()

    internal val ptrMapWidgetDataManager = MapWidgetDataManager()

    /**
     * Null while mapFragment is null, so every call made through it is skipped then.
     */
    internal val mapDataWorker: MapFocusController?
        get() = mapFragment?.mapDataWorker

    internal var searchEventsHandler: SearchEventsHandler? by PTRHandler()

    /**
     * True only when there is a calculated location whose site has a valid internal identifier and
     * the blue dot is not inside the map view; isBlueDotOnScreen may block the calling thread
     * until the UI thread has computed the projection.
     */
    internal val shouldNoTrackingShowAlways: Boolean get() {
        val currentCalculatedLocation: Location = Pointr.getPointr()
            ?.positionManager
            ?.currentCalculatedLocation ?: return false
        val site = currentCalculatedLocation.site ?: return false
        if (site.internalIdentifier == PositioningTypes.INVALID_INTEGER) return false
        return !isBlueDotOnScreen()
    }
    /**
     * These have private setters and nothing in this class assigns them; the setUserSelected
     * methods further down write level, building, poi and site instead.
     */
    internal var userSelectedLevel: Level? = null
        private set
    internal var userSelectedBuilding: Building? = null
        private set
    internal var userSelectedPoi: Poi? = null
        private set

    internal var userSelectedSite: Site? = null
        private set

    /**
     * Filled in onCreate from the arguments, or with the default configuration when none were
     * given; the public configuration property reads and writes this same field.
     */
    internal var widgetConfig: PTRMapWidgetConfiguration? = null
        private set

    internal lateinit var activityResultLauncher: ActivityResultLauncher<*>
        private set



    companion object {


        private var sharedTheme: PTRTheme? = null

        /**
         * Starting value of the shared theme.
         */
        private val defaultTheme = PTRTheme()

        /**
         * Stores the onboarding flag as true, which makes later onCreate calls skip the onboarding
         * dialog, and then releases the deferred tasks once: from inside the location request
         * callback when that branch is taken, and otherwise directly at the end.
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
                    return
                }
            }
            fragment.deferredTasksHandler.runPendingOperations()
        }

        /**
         * These helpers wrap a single ErrorCause in a PTRBaseError and pass it to the callback; a
         * null callback means nothing happens.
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

        /**
         * Called from the instance showErrorDialog only after it has moved to the UI thread, since
         * building and showing the dialog touches views.
         */
        private fun showErrorDialog(
            fragment: PTRMapWidgetFragment,
            error: PTRError,
            model: PTRDialog.PtrDialogButtonModel?,
            model1: PTRDialog.PtrDialogButtonModel?
        ) {
            fragment.showErrorDialogNow(error, model, model1)
        }


        // Each later assignment overrides the target derived from the earlier arguments.
        private fun setSelectedTarget(fragment: PTRMapWidgetFragment,
                                      site: Site? = null,
                                      building: Building? = null,
                                      level: Level? = null, poi: Poi? = null) {
            // Example: with only level L given, the steps leave level L, building null and site
            // null, because the later building and site assignments overwrite what was derived
            // from L; with only building B given, site is filled from B.site by the fallback
            // below. With only a poi given, only poi stays set.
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

                if (site == null && building != null) {
                    this.site = building.site
                }

                // Every new target resets the interaction flag to false, including selections made
                // by showPoiDetails and the show*Internal methods.
                setUserInteractionOccurred(false)
            }
        }

        /**
         * Hides the search, toast, level selector and joystick views and detaches the map events
         * handling; the removed handler is kept in mapEventsHandler2 so applyWidgetConfiguration
         * can reattach it.
         */
        private fun resetMapWidgetViews(fragment: PTRMapWidgetFragment) {
            fragment.run {
                val binding = mapWidgetBinding
                if (binding == null) {Plog.e("ViewBinding is null"); return}
                binding.searchButton.visibility = View.VISIBLE
                searchFragment?.hide()
                binding.searchContainer.visibility = View.GONE
                trackingModeEventsHandler?.shouldShowTrackingModeToast = false
                binding.toastMessageContainer.visibility = View.INVISIBLE
                mapEventsHandler2 = mapEventsHandler
                mapEventsHandler = null
                mapFragment?.mapEventsWorker = null
                binding.levelSelectorView.setLevelSelectorVisibility(null)
                binding.levelSelectorView.showLevelSelectorView(false)
                binding.pinControlView.visibility = View.GONE
            }
        }


        /**
         * Replaces the current dialog with a low heading accuracy notice whose single button only
         * dismisses it; when the activity is not resumed the dialog is stored but not shown.
         */
        private fun showLowHeadingAccuracyDialog(fragment: PTRMapWidgetFragment) {
            val reference = WeakReference(fragment)
            reference.get()?.context?.let { ctx ->
                val dialogModel = PTRDialog.PtrDialogModel(
                    R.drawable.walk,
                    reference.get()?.getString(R.string.ptr_error_title_low_heading_accuracy),
                    reference.get()?.getString(R.string.ptr_error_message_low_heading_accuracy),
                    PTRDialog.PtrDialogButtonModel(reference.get()?.getString(R.string.ok)) { dialogInterface, _ -> dialogInterface.dismiss() },
                    null
                )

                fragment.dialog?.dismiss()
                fragment.dialog = PTRDialog(ctx, dialogModel, fragment.determiningLocationDialogId)
                if (reference.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                    fragment.dialog?.show()
                }
            }
        }

        private fun notifyMapViewBindingNull(listener: ((PTRBaseError?) -> Unit)?) {
            listener?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
        }


        private fun postShowToastMessage(fragment: PTRMapWidgetFragment, toastMessageModel: ToastMessageModel) {
            fragment.showToastMessage(toastMessageModel)
        }

        private fun postHideToastMessage(fragment: PTRMapWidgetFragment) {
            fragment.hideToastMessage()
        }

        /**
         * Type key used for every tracking-mode toast built in advertiseTrackingModeToastMessage.
         */
        private const val TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING = "TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING"

        /**
         * Theme used to style the map widget views
         */
        var theme = defaultTheme
            set(theme) {
                field = theme
            }

        /*
        Checks whether the SDK configuration provides a style JSON URL.
         */
        fun isConfigurationReady(): Boolean {
            val styleJsonUrl =
                Pointr.getPointr()?.configurationManager?.globalConfiguration?.sdkConfiguration?.styleJsonUrl
            return !styleJsonUrl.isNullOrBlank()
        }

        /**
         * Builds and creates the map widget fragment.
         * @param configuration configuration options to be used in the fragment @see [PTRMapWidgetConfiguration]
         * @return Created map widget fragment
         */
        @JvmStatic
        fun newInstance(configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration()): PTRMapWidgetFragment {
            val mapFragment = PTRMapWidgetFragment()
            val arguments = Bundle()
            // onCreate reads the configuration back under this same key.
            arguments.putParcelable("CONFIG_BUNDLE_KEY", configuration)
            mapFragment.arguments = arguments
            mapFragment.mapFragment = PTRMapFragment()
            // The child map fragment gets only a weak reference back to this widget, so the child
            // does not keep the widget reachable on its own.
            mapFragment.mapFragment?.mapWidget = WeakReference(mapFragment)
            return mapFragment
        }


        /**
         * Builds and creates the map widget fragment.
         * @param configuration configuration options to be used in the fragment @see [PTRMapWidgetConfiguration]
         */
        @JvmStatic
        fun newInstance(
            configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration(),
            onComplete: (PTRMapWidgetFragment) -> Unit
        ) {
            // A new single-thread executor runs each build because buildFragment may block for up
            // to five seconds while it waits for the configuration.
            Executors.newSingleThreadExecutor().execute {
                buildFragment(configuration, onComplete)
            }
        }

        private fun buildFragment(
            configuration: PTRMapWidgetConfiguration,
            onComplete: ((PTRMapWidgetFragment) -> Unit)
        ) {
            // The semaphore starts with no permits, so tryAcquire waits until a configuration
            // change releases one or five seconds pass. If Pointr is not available the listener is
            // never added and the wait lasts the full five seconds. The fragment is built either
            // way; the checks afterwards only log.
            val mutex = Semaphore(0)
            val listener = ConfigurationManager.Listener {
                mutex.release()
            }

            if(!isConfigurationReady()) {
                Pointr.getPointr()?.configurationManager?.addListener(listener)

                val acquired = mutex.tryAcquire(5, TimeUnit.SECONDS)
                Pointr.getPointr()?.configurationManager?.removeListener(listener)
                if (!acquired) {
                    Plog.w("ConfigurationManager listener could not be triggered in 5 seconds")
                }
                if(!isConfigurationReady()) {
                    Plog.w("Configuration is still not ready after waiting 5 seconds")
                } else {
                    Plog.v("Configuration is ready")
                }
            }

            val mapFragment = PTRMapWidgetFragment()
            val arguments = Bundle()
            arguments.putParcelable("CONFIG_BUNDLE_KEY", configuration)
            mapFragment.arguments = arguments
            mapFragment.mapFragment = PTRMapFragment()
            mapFragment.mapFragment?.mapWidget = WeakReference(mapFragment)
            val handler = Handler(Looper.getMainLooper())
            // onComplete always runs on the main thread, where the caller can commit the fragment.
            handler.post {
                onComplete(mapFragment)
            }
        }

    }

    // Closes an arrived path session and dismisses the details of the highlighted poi
    internal fun handleCloseTapped() {
        val session = mapFragment?.pathWorker?.currentSession()
        if (session != null) {
            pathFindingEventsHandler?.handleDidTapCloseWhenArrived()
        }
        val binding = mapWidgetBinding
        if (binding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // Without a highlighted poi there are no details to dismiss, so the method returns after
        // the path step.
        val highlightedPoi = mapFragment?.highlightedPoi ?: return
        poiDetailEventsHandler?.onPoiDetailViewAction(
            binding.poiDetailsView, PoiDetailViewAction.Dismiss, highlightedPoi
        )
    }

    /**
     * Ends the path session shown on the map, if any, and closes the POI details and the route
     * summary.
     */
    internal fun closePathAndPoiDetails() {
        // The path is cleared from the worker and the current session is unset before the session
        // is aborted.
        mapFragment?.currentPathSession?.let { session ->
            mapFragment?.pathWorker?.clearPath(session)
            mapFragment?.setCurrentPathSession(null)
            session.abort()
        }
        mapFragment?.unhighlightAllPois()
        mapWidgetBinding?.let { binding ->
            executor.runOnUiThread {
                binding.pathFindingView.dismissInstant()
                binding.poiDetailsView.hide()
                binding.routeSummaryView.collapse()
            }
        }
    }

    /**
     * The annotation calls forward to the map fragment and do nothing while it is null.
     */
    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker, level: Level) {
        mapFragment?.addAnnotation(ptrMapViewMarker, level)
    }

    fun addAnnotations(ptrMapViewMarkerList: ArrayList<PTRMapViewMarker>, level: Level) {
        mapFragment?.addAnnotations(ptrMapViewMarkerList, level)
    }

    /**
     * Forwards to showLevel with the standard animation and no completion.
     */
    fun loadAndSet(level: Level, shouldFocus: Boolean = true) {
        this.showLevel(
            level, shouldFocus = shouldFocus
        )
    }

    /**
     * When Pointr is missing nothing is attached; when it is OFF only a warning is logged and the
     * widget is still attached. Any fragment already holding the tag is removed before this one
     * replaces the container content; both transactions are committed, not executed at once.
     */
    fun show(fragmentManager: FragmentManager, containerViewId: Int): PTRMapWidgetFragment {
        if (pointr == null) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            return this
        }

        if (pointr?.state == Pointr.State.OFF) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
        }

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
        onComplete: (String?) -> Unit = {}
    ) {
        // The retry shows the building's site and not the building; building.site is only read
        // when the retry runs and throws if it is null then.
        val retryAction : () -> Unit = { this.showSite(building.site!!, animationType, onComplete) }

        lastAnimationType = animationType
        advertise { }
        pendingTasks.handle(BuildingShowAction(this, building, animationType, retryAction, onComplete))

    }

    /**
     * May be called from any thread; the dialog is built on the UI thread.
     */
    internal fun showErrorDialog(
        error: PTRError,
        model: PTRDialog.PtrDialogButtonModel?,
        model1: PTRDialog.PtrDialogButtonModel?
    ) {
        val fragment = this
        executor.runOnUiThread { showErrorDialog(fragment, error, model, model1) }
    }

    fun showLevel(
        level: Level,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        shouldFocus: Boolean = true,
        onComplete: (String?) -> Unit = {}
    ) {

        // A failed level display retries through ShowLevelRetryAction with the same level,
        // animation and callback.
        val retryAction = ShowLevelRetryAction(level, this, animationType, onComplete)

        lastAnimationType = animationType
        advertise { }
        pendingTasks.handle(
            LevelShowAction(this, level, animationType, shouldFocus, retryAction, onComplete)
        )

    }

    fun showPathFinding(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String?) -> Unit)? = null
    ) {

        val retryAction : () -> Unit = {this.showSite(
            siteExternalIdentifier, animationType, onComplete ?: {}
        )}

        lastAnimationType = animationType
        advertise { }
        // Goes through the deferred queue, so path finding requested before onboarding ends waits
        // for it to complete.
        deferredTasksHandler.handle(
            ShowPathFindingHandler(
                this, siteExternalIdentifier, poiExternalIdentifier, onComplete, animationType, retryAction
            )
        )
    }

    fun showPoiCategory(
        site: Site,
        animationType: PTRMapAnimationType,
        categoryName: String,
        onComplete: (de: String?) -> Unit
    ) {
        // Retrying shows the whole site rather than the category.
        val rootAction = { showSite(site, animationType, onComplete) }

        this@PTRMapWidgetFragment.animationType = animationType
        advertise { }

        // Inside the queued task the user is treated as having interacted, any path and POI
        // details are closed, and only then is the category looked up and handed to
        // ShowPoiCategoryBySiteResultHandler.
        pendingTasks.handle {
            userInteractionOccurred = true

            closePathAndPoiDetails()

            val onReceive = ShowPoiCategoryBySiteResultHandler(this@PTRMapWidgetFragment, onComplete, animationType, rootAction)
            ptrMapWidgetDataManager.getPoiCategory(site, categoryName) { foundSite, category, error ->
                onReceive(foundSite, category as PoiCategory?, error)
            }
        }
    }

    /**
     * Notifies the widget that a [Poi] Details should be displayed on the UI
     */
    fun showPoiDetails(
        poi: Poi,
        animationType: PTRMapAnimationType,
        origin: PTRPoiEventOrigin,
        onComplete: ((String?) -> Unit)?) {

        // The retry calls this same method again with the same arguments.
        val rootAction = { showPoiDetails(poi, animationType, origin, onComplete) }

        this@PTRMapWidgetFragment.animationType = animationType
        advertise { }
        pendingTasks.handle(PoiShowAction(this, poi, animationType, origin, onComplete, rootAction))
        // Runs immediately, before the queued action, so right after this call only the poi is
        // recorded and the interaction flag is false.
        setSelectedTarget(this, poi = poi)
        pointr?.analyticsManager?.addDisplayMapEvent(poi)
    }

    fun showSite(
        site: Site,
        animationType: PTRMapAnimationType,
        onComplete: (String?) -> Unit
    ) {

        val rootAction = { showSite(site, animationType, onComplete) }
        this@PTRMapWidgetFragment.animationType = animationType
        advertise { }
        // SiteShowAction reports a PTRBaseError; only its message reaches onComplete, so a
        // successful display gives null.
        pendingTasks.handle(SiteShowAction(this, site, animationType, rootAction, { e -> onComplete(e?.message) }))
    }


    /**
     * The tapped view is not used; the loader exit tap is passed to listeners through
     * LoaderExitButtonClickHandler.
     */
    private fun handleMapWidgetClick(fragment: PTRMapWidgetFragment, mapWidgetBinding: MapWidgetBinding, view: View) {
        fragment.advertise(LoaderExitButtonClickHandler(fragment, mapWidgetBinding))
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
        // levelNumber is passed as the internalId of showLevel; animated false maps to the none
        // animation, and the camera is always updated.
        showLevel(
            siteExternalIdentifier, buildingExternalIdentifier, levelNumber,
            if (animated) PTRMapAnimationType.standard else PTRMapAnimationType.none, true
        ) { }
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
        if( widgetBinding == null){
            Plog.e("ViewBinding is null")
            return
        }

        // The overlay is hidden first, whatever the configuration says.
        widgetBinding.overlayView.visibility = View.GONE

        fragment.configuration?.let { config ->


            if( config.isSearchEnabled ){
                fragment.searchFragment?.clearSearchLayoutStack()

                // Each check is true only when the sheet state is 0. A null anywhere in the chain gives
                // null, and null == 0 is false, so a missing sheet counts as active and search is
                // hidden.
                val isPoiDetailsSheetInactive = fragment.mapWidgetBinding
                    ?.poiDetailsView
                    ?.bottomSheet
                    ?.behavior
                    ?.state == 0

                val isRouteSummarySheetInactive = fragment
                    .mapWidgetBinding
                    ?.routeSummaryView
                    ?.bottomSheet
                    ?.behavior
                    ?.state == 0

                val isNavigationFooterSheetInactive = fragment
                    .mapWidgetBinding
                    ?.pathFindingView
                    ?.binding
                    ?.navigationFooter
                    ?.bottomSheet
                    ?.behavior
                    ?.state == 0

                val areAllSheetsInactive = isPoiDetailsSheetInactive && isRouteSummarySheetInactive && isNavigationFooterSheetInactive

                // Search is kept only while no sheet is active and no path or highlighted poi is shown
                if (!areAllSheetsInactive || fragment.mapFragment?.currentPathSession != null || fragment.mapFragment?.highlightedPoi != null) {
                    fragment.searchFragment?.hide()
                }


            }




            widgetBinding.exitButton.setViewVisible(config.isExitButtonShown)


            // The tracking toast flag is restored from what hideWidgetComponents saved, so a
            // fly-over does not lose the pending toast.
            if (config.isMapTrackingModeButtonEnabled) {
                widgetBinding.mapTrackingModeButton.visibility = View.VISIBLE
                fragment.trackingModeEventsHandler?.shouldShowTrackingModeToast = fragment.isTrackingPending
            } else {
                widgetBinding.mapTrackingModeButton.visibility = View.INVISIBLE
            }

            // Reuse order: the current handler, then the one stored by resetMapWidgetViews, then a
            // new one.
            fragment.mapEventsHandler =
                fragment.mapEventsHandler ?: fragment.mapEventsHandler2 ?: MapEventsHandler(fragment)

            // Each configuration pass gives the map fragment a new MapEventsWorker.
            fragment.mapFragment?.mapEventsWorker = MapEventsWorker(fragment)

            if (config.isBuildingLevelSelectorEnabled) {
                widgetBinding.levelSelectorView.showLevelSelectorView(true)
                widgetBinding.levelSelectorView.setLevelSelectorVisibility(fragment.level)
            }

            // While the joystick is enabled, every GPS setting of the position manager is switched
            // off in the runtime configuration; the else branch only hides the control and leaves
            // the runtime configuration as it is.
            if (config.isJoystickEnabled) {
                widgetBinding.pinControlView.visibility = View.VISIBLE
                val runtimeConfiguration = MutableConfiguration().apply {
                    positionManagerConfiguration.isGpsEnabled = false
                    positionManagerConfiguration.isGpsTrackingEnabled = false
                    positionManagerConfiguration.isGpsTrackingEnabledInForeground = false
                    positionManagerConfiguration.isGpsTrackingEnabledInBackground = false
                }
                Pointr.getPointr()?.configurationManager?.updateRuntimeConfiguration(runtimeConfiguration)

            } else {
                widgetBinding.pinControlView.visibility = View.GONE
            }



            fragment.advertise { }
        }
    }

    /**
     * Forwards to showBuilding with the standard animation and no completion.
     */
    fun loadAndSet(building: Building) {
        showBuilding(building)
    }

    /**
     * Chooses the cause: a missing permission manager or Bluetooth permission gives
     * BluetoothPermissionsNotGranted, a disabled Bluetooth service gives BluetoothNotEnabled, and
     * when both are fine the method returns without advertising anything.
     */
    private fun handleBluetoothStateAction() {
        val permissionManager = pointr?.permissionManager

        val cause = when {
            permissionManager == null ||
                    !permissionManager.hasBluetoothPermission -> ErrorCause.BluetoothPermissionsNotGranted

            !permissionManager.isBluetoothServicesEnabled -> ErrorCause.BluetoothNotEnabled

            else -> return
        }


        // The UI error carries a BluetoothStateActionCheck for the same cause, which listeners can
        // run from the error's navigate action.
        val noBluetoothUIError = PTRUIError(cause).apply {
            errorIntent = ErrorIntent.NAVIGATE
            setAsBluetoothError(BluetoothStateActionCheck(cause, this@PTRMapWidgetFragment))
        }

        // NoBluetooth is a single shared value, so attaching the UI error here replaces any UI
        // error attached to it earlier.
        val bluetoothError = PTRError.NoBluetooth.apply { ptrUIError = noBluetoothUIError }
        advertise(BluetoothStateActionListenerNotifier(bluetoothError))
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
        executor.runOnUiThread { showUiErrorDialog(error) }
    }

    private fun dismissDialog(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }

    /**
     * Shows the site with the standard animation and ignores the result.
     */
    fun loadAndSet(site: Site) {
        showSite(site, PTRMapAnimationType.standard) { }
    }

    fun loadAndSet(siteExternalIdentifier: String) {
        showSite(siteExternalIdentifier, PTRMapAnimationType.standard) { }
    }

    fun showSite(
        siteInternalIdentifier: Int,
        animationType: PTRMapAnimationType,
        onComplete: (errorMessage: String?) -> Unit
    ) {

        // The retry repeats this same lookup by internal identifier.
        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        // The selection is recorded as soon as the lookup answers, before the queued display runs;
        // a failure stores the retry in pendingAction and passes the error text to onComplete.
        bluetoothHelper.fetchSiteById(siteInternalIdentifier) { site, error ->
            setSelectedTarget(this, site = site)
            pendingTasks.handle {
                if (error != null || site == null) {
                    pendingAction = retryAction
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

        // The retry shows the site rather than the building.
        val retryAction = { showSite(siteExternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        // The building comes back untyped and is cast before use; a missing building is handled
        // the same as an error.
        bluetoothHelper.getBuildingBySiteIdentifier(siteExternalIdentifier, buildingExternalIdentifier) { site, item, error ->
            val building = item as Building?
            setSelectedTarget(this, site = site, building = building)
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

        // The building is the first of the site's buildings whose internal identifier matches; it
        // is null when the site was not found or no building matches.
        bluetoothHelper.fetchSiteById(siteInternalIdentifier) { site, error ->
            val building = site?.buildings?.firstOrNull { it.internalIdentifier == buildingInternalIdentifier }
            setSelectedTarget(this, site = site, building = building)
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

        // On failure the retry shows the site, not the level.
        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete) }

        this.animationType = animationType

        advertise { }

        bluetoothHelper.getLevelWithIndex(siteInternalIdentifier, buildingInternalIdentifier, levelNumber) { foundLevel, foundBuilding, foundSite, error ->
            val level = foundLevel as Level?
            val building = foundBuilding as Building?
            val site = foundSite as Site?
            setSelectedTarget(this, site = site, building = building, level = level)
            pendingTasks.handle {
                if (error != null || level == null) {
                    pendingAction = retryAction
                    onComplete(error?.toString())
                } else {
                    // A found level is shown directly through showLevelInternal, so the camera
                    // update follows shouldZoomIn and the error is reduced to its message.
                    showLevelInternal(level, animationType, shouldZoomIn) { e -> onComplete(e?.message) }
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

        // The retry shows the site, and a missing onComplete is replaced with an empty lambda.
        val retryAction = { showSite(siteInternalIdentifier, animationType, onComplete ?: { }) }

        this.animationType = animationType

        advertise { }

        // Runs after onboarding: the site is shown first, and only when that succeeds is the path
        // task built and invoked at once.
        deferredTasksHandler.handle {
            showSite(siteInternalIdentifier, animationType) { errorMessage ->
                if (errorMessage != null) {
                    pendingAction = retryAction
                    onComplete?.invoke(errorMessage)
                } else {
                    // With the site shown, the path to the poi is looked up and shown.
                    showPathFindingTask(siteInternalIdentifier, animationType, this, poiInternalIdentifier, retryAction, onComplete)()
                }
            }
        }

    }

    fun showPoiCategory(
        siteExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        categoryName: String,
        onComplete: (errorMessage: String?) -> Unit
    ) {

        // Only the site is shown here; onComplete receives the message from showSite in both
        // cases, and a failure also stores the retry.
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
        // Uses the Unknown origin for analytics and the details view.
        showPoiDetails(siteInternalIdentifier, poiInternalIdentifier, animationType, onComplete, PTRPoiEventOrigin.Unknown)
    }

    /**
     * Same attach steps as show, then queues the poi details with the standard animation and no
     * callback; when Pointr is missing nothing is attached or shown.
     */
    fun show(fragmentManager: FragmentManager, viewId: Int, highlightPoi: Poi): PTRMapWidgetFragment {

        pointr ?: run {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            return this
        }

        if (pointr?.state == Pointr.State.OFF) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
        }

        fragmentManager.findFragmentByTag("NewMapWidgetFragment_tag")?.let {
            fragmentManager.beginTransaction().remove(it).commit()
        }

        fragmentManager.beginTransaction().replace(viewId, this, "NewMapWidgetFragment_tag").commit()

        showPoiDetails(highlightPoi, PTRMapAnimationType.standard, PTRPoiEventOrigin.Unknown, null)

        return this
    }

    private fun notifyNoBuildingForLocation(onComplete: ((error: PTRBaseError?) -> Unit)?) {
        onComplete?.invoke(PTRBaseError(ErrorCause.NoBuildingForLocation))
    }

    // Screen position of the given location on the current map, if the map is available
    private fun getScreenLocation(location: CalculatedLocation): PointF? =
        mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(LatLng(location.lat, location.lon))

    private fun handleActivityResult(result: ActivityResult) {
        deferredTasksHandler.runPendingOperations()
    }

    private fun setupComponentsAndHandlers() {
        // return@run yields Unit, which is not null, so a missing configuration skips the setup
        // silently and the log after the elvis fires only when the binding itself is null.
        mapWidgetBinding?.run {

            val safeConfiguration = configuration ?: return@run

            // Clicks on the map container are cleared so they do not reach a listener set earlier.
            mapContainer.setOnClickListener(null)

            // Existing handlers are kept, so a view made again after onDestroyView reuses them or
            // replaces only those set to null there.
            mapWidgetEventsHandler = mapWidgetEventsHandler ?: MapWidgetEventsHandler(this@PTRMapWidgetFragment)
            mapEventsHandler = mapEventsHandler ?: MapEventsHandler(this@PTRMapWidgetFragment)

            mapFragment?.mapEventsWorker = MapEventsWorker(this@PTRMapWidgetFragment)

            if (safeConfiguration.isLocationEnabled) {

                locationUpdatesEventsHandler = locationUpdatesEventsHandler ?: LocationUpdatesEventsHandler(this@PTRMapWidgetFragment)
            } else {
                // With location disabled no location handler is created and the tracking mode
                // button is hidden but keeps its space.
                mapTrackingModeButton.visibility = View.INVISIBLE
            }

            if (safeConfiguration.isAppBannerEnabled) {
                appBanner.visibility = View.VISIBLE
                // The banner gets a weak reference back to the widget.
                appBanner.mapWidget = WeakReference(this@PTRMapWidgetFragment)
            } else {
                appBanner.visibility = View.GONE
            }

            if (safeConfiguration.isExitButtonShown) {

                exitButtonEventsHandler = exitButtonEventsHandler ?: ExitButtonEventsHandler()

                exitButton.setViewVisible(true)

                // Exit taps are passed to listeners through ExitButtonClickHandler with this
                // binding.
                exitButton.setOnClickListener { advertise(ExitButtonClickHandler(this@PTRMapWidgetFragment, this)) }

                loaderExitButton.setViewVisible(true)

                loaderExitButton.setOnClickListener { handleMapWidgetClick(this@PTRMapWidgetFragment, this, it) }

            } else {
                loaderExitButton.setViewVisible(false)
                exitButton.setViewVisible(false)
            }

            if (safeConfiguration.isToastMessagesEnabled) {
                toastMessageEventsHandler = toastMessageEventsHandler ?: ToastMessageEventsHandler(WeakReference(this@PTRMapWidgetFragment))
            }

            // MapWidgetComponentsSetup is queued on the map fragment's ready handler, so the
            // configuration is applied only after the map fragment reports it is ready.
            mapFragment?.fragmentReadyTaskHandler?.handle(MapWidgetComponentsSetup(safeConfiguration, this@PTRMapWidgetFragment, this))
            // The route summary and navigation wait for the components.
            mapFragment?.fragmentReadyTaskHandler?.handle { animationPendingTasks.runPendingOperations() }

        } ?: Plog.e("ViewBinding is null")
    }

    fun showLevel(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        internalId: Int,
        animationType: PTRMapAnimationType,
        shouldUpdateCamera: Boolean,
        onComplete: (String?) -> Unit
    ) {
        val retryAction = {
            showSite(siteExternalIdentifier, animationType, onComplete)
        }
        lastAnimationType = animationType
        // Listeners hear about the start of loading before the level lookup begins.
        advertise(ShowLevelStartLoadingListenerA)

        bluetoothHelper.getLevelByBuildingIdentifier(
            siteExternalIdentifier,
            buildingExternalIdentifier,
            internalId
        ) { level, building, site, error ->
            setSelectedTarget(this, site as Site?, building as Building?, level as Level?)

            // Failure handling, retry storage and the level display are left to
            // ShowLevelFailureHandler, which gets the raw error and the cast level and site.
            pendingTasks.handle(ShowLevelFailureHandler(error, level as Level?, site as Site?, this,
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
        val retryAction = {
            showSite(site, animationType, onComplete ?: {})
        }
        lastAnimationType = animationType
        advertise(PTRMapWidgetFragmentShowSiteStartLoadingListener)
        // Two stages: the request waits for onboarding and then waits again on the normal queue
        // before PathFindingPoiAction runs.
        deferredTasksHandler.handle {
            pendingTasks.handle(PathFindingPoiAction(this, poi, animationType, onComplete, site, retryAction))
        }
    }

    /**
     * Unlike the other show calls this one advertises no start of loading; everything is left to
     * PTRMapWidgetFragmentShowPoiCategoryAction.
     */
    fun showPoiCategory(siteId: Int, animationType: PTRMapAnimationType, categoryName: String, onComplete: (String?) -> Unit) {
        lastAnimationType = animationType
        pendingTasks.handle(PTRMapWidgetFragmentShowPoiCategoryAction(siteId, animationType, this, categoryName, onComplete))
    }

    fun showPoiDetails(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?,
        origin: PTRPoiEventOrigin
    ) {
        // Retries through PTRMapWidgetFragmentShowPoiDetailsRetryAction, which gets the site id
        // and callback but not the poi identifier.
        val retryAction = PTRMapWidgetFragmentShowPoiDetailsRetryAction(siteId, animationType, this, onComplete)

        lastAnimationType = animationType
        advertise(PTRMapWidgetFragmentShowPoiDetailsStartLoadingListener)
        // The poi lookup itself runs inside the queued task, and its untyped result is cast before
        // it reaches the result handler.
        pendingTasks.handle {
            val onPoi = PTRMapWidgetFragmentShowPoiDetailsResultHandler(this, onComplete, animationType, origin, retryAction)
            ptrMapWidgetDataManager.getPoiByInternalIdentifier(
                siteId,
                poiInternalIdentifier
            ) { site, poi, error -> onPoi(site, poi as Poi?, error) }
        }
    }

    fun showSite(siteExternalIdentifier: String, animationType: PTRMapAnimationType, onComplete: (String?) -> Unit) {
        val retryAction = {
            showSite(siteExternalIdentifier, animationType, onComplete)
        }
        lastAnimationType = animationType

        advertise(PTRMapWidgetFragmentShowSiteStartLoadingListener)

        bluetoothHelper.fetchSiteByExternalIdentifier(siteExternalIdentifier) { fetchedSite, error ->
            setSelectedTarget(this@PTRMapWidgetFragment, fetchedSite)
            pendingTasks.handle(ShowSiteFailureAction(fetchedSite, error, animationType, this, retryAction, onComplete))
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
                showPoiDetails(pathSession.destination as Poi, animationType, PTRPoiEventOrigin.Unknown, onComplete = onComplete ?: {})
            } else {
                pathSession.destination.location.level?.let { level ->
                    showLevel(level, animationType, onComplete = onComplete ?: {})
                }
            }
        }
        lastAnimationType = animationType

        // Listeners are told that loading started before the request waits for onboarding.
        advertise(PathFindingStartLoadingListener)

        // Like the site and poi variant, the request first waits for onboarding and then on the
        // normal queue.
        deferredTasksHandler.handle { this@PTRMapWidgetFragment.pendingTasks.handle(PathFindingRetryAction(this@PTRMapWidgetFragment, pathSession, animationType, onComplete, retryAction)) }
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
        advertise(PTRMapWidgetFragmentShowSiteStartLoadingListener)
        // Site and poi lookup, failure and retry are all left to the queued action.
        pendingTasks.handle(PTRMapWidgetFragmentShowPoiDetailsByExternalIdAction(animationType, this, siteExternalIdentifier, poiExternalIdentifier, retryAction, onComplete))
    }

    internal fun showLevelInternal(
        level: Level,
        type: PTRMapAnimationType,
        shouldUpdateCamera: Boolean,
        listener: ((PTRBaseError?) -> Unit)?
    ) {
        // Close existing data
        closePathAndPoiDetails()

        // The data worker switches to the level before its tiles are requested.
        mapDataWorker?.showLevel(level, null)

        // Load the tiles for the level
        mapFragment?.loadTilesForLevel(level, ShowLevelInternalCallbackFn(this, listener ?: {}, level, type, shouldUpdateCamera))

        // The level is recorded as selected right after the tile request is made, not inside its
        // callback, so level is set before the camera moves.
        setSelectedTarget(this, level = level)

        pointr?.analyticsManager?.addDisplayMapEvent(level)
    }

    /**
     * Shows the given [PathSession] on the map.
     */
    internal fun showPathFindingInternal(
        session: PathSession,
        animation: PTRMapAnimationType,
        listener: ((PTRBaseError?) -> Unit)?,
    ) {
        Plog.v("animation type: $animation")
        // A started path counts as user interaction, unlike the target recorded by
        // setSelectedTarget.
        setUserInteractionOccurred(true)
        closePathAndPoiDetails()
        // Without a binding nothing is set up, but the listener is still called with null.
        if (mapWidgetBinding != null) {
            // Set path session.
            mapFragment?.setCurrentPathSession(session)
            // The turn-by-turn view shows where the session goes; the path worker follows it.
            executor.runOnUiThread {
                mapWidgetBinding?.pathFindingView?.apply {
                    setFooterModel(NavigationFooterView.NavigationFooterModel(session.destinationMarker))
                    show(widgetConfig?.isRouteHeaderViewEnabled ?: true, widgetConfig?.isRouteFooterViewEnabled ?: true)
                }
                mapFragment?.pathWorker?.startSession(session)
            }
            // Hide search fragment.
            searchFragment?.hide()

            // Clear the margins around the map view.
            val mapParent = mapFragment?.mapView?.parent as? ViewGroup
            val paddingLayoutParams = mapParent?.layoutParams as? ViewGroup.MarginLayoutParams
            // When the parent's layout params are not MarginLayoutParams the first check is
            // already true, so margins are cleared whenever a parent exists; with margin params,
            // clearing happens only when one of the four margins is non-zero.
            if ((paddingLayoutParams?.bottomMargin != 0
                || paddingLayoutParams.topMargin != 0
                || paddingLayoutParams.marginStart != 0
                || paddingLayoutParams.marginEnd != 0) && mapParent != null
            ) {
                mapParent.setMargins(0, 0, 0, 0)
            }
        }
        // The listener is called right away, whether or not the posted UI work has run yet.
        listener?.invoke(null)
    }

  init {
    // The widget events handler exists from construction, before onCreate;
    // setupComponentsAndHandlers reuses it instead of creating another.
    mapWidgetEventsHandler = MapWidgetEventsHandler(this)
  }

  /* endregion */

  /* region poi details */

  private fun showPoiDetailsAndHighlight(
    mapWidgetBinding: MapWidgetBinding,
    poiDetailsModel: PoiDetailsModel,
    shouldFocusMap: Boolean,
    origin: PTRPoiEventOrigin
  ) {
    // Search is hidden before the details are shown so both never appear together.
    searchFragment?.hide()
    val poiDetailsView = mapWidgetBinding.poiDetailsView
    // The details are shown through listeners that are PoiDetailsEventsHandler, and only while
    // poiDetailEventsHandler is set.
    advertiseSetRichModelAndShow(poiDetailsView, poiDetailsModel, shouldFocusMap, origin)
    // Only one poi stays highlighted at a time
    mapFragment?.highlightedPoi?.let { highlightedPoi ->
      mapFragment?.unhighlightPoi(highlightedPoi)
    }
    mapFragment?.highlightPoi(poiDetailsModel.poi)
  }

  private fun focusMapOnPoiWithAnimation(
    animationType: PTRMapAnimationType,
    poiDetailsModel: PoiDetailsModel,
    completion: ((PTRBaseError?) -> Unit)?,
    animated: Boolean
  ) {
    // Fly-over uses the tilted focus at the building zoom level and ignores animated; every other
    // animation type focuses normally with the animated flag.
    if (animationType == PTRMapAnimationType.flyOver) {
      focusMapOnPoiWithTiltedMap(poiDetailsModel.poi, completion)
    } else {
      focusMapOnPoi(poiDetailsModel, animated, completion)
    }
  }

  /* endregion */

  /* region loading */

  private fun applyLoadingState(mapWidgetBinding: MapWidgetBinding, isLoading: Boolean) {
    // The route summary button follows the loading state even when the loading view is disabled.
    // (Listeners already had onDidStartLoading / onDidEndLoading, which is what set this state.)
    mapWidgetBinding.routeSummaryView.setBottomButtonEnabled(!isLoading)
    // A disabled loading view is never shown, but it can still be hidden
    if (configuration?.isLoadingViewEnabled == false && isLoading) {
      return
    }
    // Theme colours are applied again on every call, so a theme change shows the next time loading
    // starts or ends.
    mapWidgetBinding.loader.setBackgroundColor(theme.backgroundColor.v1000)
    mapWidgetBinding.loaderCardView.setCardBackgroundColor(theme.backgroundColor.v1000)
    mapWidgetBinding.loaderButton.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
    mapWidgetBinding.loaderButton.setTextColor(theme.foregroundColor.v100)
    mapWidgetBinding.loader.setViewVisible(isLoading)
    // Example: when loading ends with the POI details sheet peeking, the map animates back to that
    // poi; with neither sheet open, the camera is left alone.
    if (!isLoading) {
      // Refocus the map on whatever the visible bottom sheet shows
      if (mapWidgetBinding.poiDetailsView.isExpandedOrPeeking()) {
        mapWidgetBinding.poiDetailsView.poiDetailsModel?.let { poiDetailsModel ->
          focusMapOnPoi(poiDetailsModel, true, null)
        }
      } else if (mapWidgetBinding.routeSummaryView.isExpandedOrPeeking()) {
        mapWidgetBinding.routeSummaryView.routeSummaryModel.poi?.let { poi ->
          mapFragment?.animateMapViewToPoi(poi) { }
        }
      }
    }
  }

  /* endregion */

  /* region dialogs */

  private fun dismissDialogInterface(dialogInterface: DialogInterface, which: Int) {
    dialogInterface.dismiss()
  }

  private fun showErrorDialogNow(
    error: PTRError,
    positiveButtonModel: PtrDialogButtonModel?,
    negativeButtonModel: PtrDialogButtonModel?
  ) {
    val errorRef = WeakReference(this)
    errorRef.get()?.context?.let { context ->
      val dialogModel = error.ptrUIError?.toPTRDialogModel(context)
      // The UI error's own dialog model is used when it has one; otherwise a model is built from
      // the error's image, title and message resources, with a default OK button that dismisses
      // when no positive button was given.
      val model = if (error.ptrUIError == null || dialogModel == null) {
        val imageId = error.getImageId()
        val title = errorRef.get()?.getString(error.getTitleId())
        val message = errorRef.get()?.getString(error.getMessageId())
        val button =
          positiveButtonModel ?: PtrDialogButtonModel(errorRef.get()?.getString(R.string.ok)) { dialogInterface, _ ->
            dialogInterface.dismiss()
          }

        PtrDialogModel(
          imageId,
          title,
          message,
          button,
          negativeButtonModel,
          error.ptrUIError?.errorCode
        )
      } else {
        dialogModel
      }

      // The previous dialog is dismissed before the new one is assigned, so only one error dialog
      // is held at a time; when the activity is not resumed the new one is kept but not shown.
      dialog?.dismiss()
      dialog = PTRDialog(
        context,
        model
      )

      // Only show the dialog while the hosting activity is resumed
      if (errorRef.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
        dialog?.show()
      }
    }
  }

  private fun showUiErrorDialog(error: PTRUIError) {
    val errorRef = WeakReference(this)
    errorRef.get()?.context?.let { context ->
      dialog?.dismiss()
      // Classic errors use a plain dialog built from the error's model; every other dialog type
      // uses the stepped warning dialog.
      dialog = if (error.dialogType == PTRUIDialogType.Classic) {
        PTRDialog(
          context,
          error.toPTRDialogModel(context)
        )
      } else {
        PTRSteppedWarningDialog(
          context,
          error
        )
      }

      // The dialog is made non-cancelable only in the branch that shows it, so it can be closed
      // only through its own buttons.
      if (errorRef.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
        dialog?.show()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
      }
    }
  }

  internal fun hideOverlayView() {
    // On the UI thread the overlay is hidden at once; from another thread the work is posted
    // through the activity, and nothing happens while the fragment has no activity.
    if (PointrExecutor.isUiThread()) {
      hideOverlayViewOnUiThread()
      return
    }
    activity?.runOnUiThread { hideOverlayViewOnUiThread() }
  }

  private fun hideOverlayViewOnUiThread() {
    mapWidgetBinding?.overlayView?.let { overlayView ->
      if (animationType != PTRMapAnimationType.flyOver) {
        overlayView.visibility = View.GONE
      } else {
        // Fly-over animations fade the overlay out instead of hiding it at once
        setLoading(false)
        overlayView.visibility = View.VISIBLE
        overlayView.alpha = 1f
        // The overlay stays VISIBLE and fades from alpha 1 to 0 over 2000 ms, so after the fade it
        // is transparent but not GONE.
        overlayView.animate()?.alpha(0f)?.setDuration(2000L)?.start()
      }
    }
  }

  private fun dismissToastMessageSafely(toastMessageModel: ToastMessageModel) {
    dismissToastMessage(toastMessageModel)
  }

  private fun onToastMessageClicked(toastMessageModel: ToastMessageModel) {
    // Toast taps are passed to listeners, which decide what the toast's action does.
    advertise(ToastMessageTappedNotifier(toastMessageModel))
  }

    // Shows the bluetooth toast when the permission or the bluetooth service is known to be missing
    private fun checkBluetoothAvailability() {
        // A missing permission manager makes both comparisons false, so the toast is dismissed;
        // only a known missing permission or a known disabled service queues it.
        if (pointr?.permissionManager?.hasBluetoothPermission == false ||
            pointr?.permissionManager?.isBluetoothServicesEnabled == false
        ) {
            queueToastMessageModel(bleOffToastMessageModel)
        } else {
            dismissToastMessage(bleOffToastMessageModel)
        }
    }

    /**
     * These helpers invoke the action objects right away instead of queueing them on pendingTasks
     * as the public show calls do.
     */
    internal fun handleSiteShow(site: Site, animationType: PTRMapAnimationType, retryAction: () -> Unit, onComplete: ((String?) -> Unit)?) =
        SiteShowAction(this, site, animationType, retryAction) { e -> onComplete?.invoke(e?.message) }.invoke()

    internal fun handleBuildingShow(building: Building, animationType: PTRMapAnimationType, retryAction: () -> Unit, onComplete: (String?) -> Unit) =
        BuildingShowAction(this, building, animationType, retryAction, onComplete).invoke()

    internal fun handleLevelShow(level: Level, animationType: PTRMapAnimationType, animated: Boolean, retryAction: () -> Unit, onComplete: (String?) -> Unit) =
        LevelShowAction(this, level, animationType, animated, retryAction, onComplete).invoke()

    internal fun handlePoiShow(poi: Poi, animationType: PTRMapAnimationType, origin: PTRPoiEventOrigin, onComplete: ((String?) -> Unit)?, retryAction: () -> Unit) =
        PoiShowAction(this, poi, animationType, origin, onComplete, retryAction).invoke()

    /**
     * Failures go through the deferred queue, so a failure raised before onboarding ends is
     * reported only after it.
     */
    internal fun handleFailure(error: PTRError, onComplete: ((String?) -> Unit)?) {
        // The error dialog is shown before onComplete gets the error's message.
        deferredTasksHandler.handle {
            showErrorDialog(error, null, null)
            onComplete?.invoke(error.toString())
        }
    }

    internal fun showBuildingInternal(building: Building, animationType: PTRMapAnimationType, onComplete: ((PTRBaseError?) -> Unit)?) {
        closePathAndPoiDetails()
        // The data worker switches to the building's default level before the building's tiles
        // load.
        mapDataWorker?.showLevel(building.defaultLevel, null)
        mapFragment?.loadTilesForBuilding(building) {
            // After the tiles load, the default level is shown without a camera update; when the
            // building has no default level, onComplete is not called.
            building.defaultLevel?.let { level -> showLevelInternal(level, animationType, false, onComplete) }
        }
        pointr?.analyticsManager?.addDisplayMapEvent(building)
    }

    private fun showRouteSummaryView(path: Path, poi: Poi) {
        // Waits on animationPendingTasks, so a route summary requested before the component setup
        // appears only after it.
        animationPendingTasks.handle {
            mapWidgetBinding?.routeSummaryView?.show(path, poi)
        }
    }

    internal fun showSiteInternal(site: Site, animationType: PTRMapAnimationType?, onComplete: ((PTRBaseError?) -> Unit)?) {
        // The data worker gets the site before current paths and details are closed.
        mapDataWorker?.setSite(site)
        closePathAndPoiDetails()
        mapFragment?.loadTilesForSite(site) {
            // The camera focuses on the site only after its tiles load; a null animation type
            // means the standard one.
            mapFragment?.focusOnSite(site, animationType ?: PTRMapAnimationType.standard, onComplete)
        }
        setSelectedTarget(this, site = site)
        pointr?.analyticsManager?.addDisplayMapEvent(site)
    }

    private fun startNavigation(session: PathSession) {
        // Queued like the route summary and started with the standard animation and no listener.
        animationPendingTasks.handle {
            showPathFindingInternal(session, PTRMapAnimationType.standard, null)
        }
    }

    fun addListener(listener: PTRListener) {
        // A tracking mode listener is also added to the tracking mode button when it implements
        // the button's listener; when the button is null only the advertiser gets it.
        if (listener is TrackingModeEventsListener) {
            (listener as? PTRMapTrackingModeButton.Listener)?.let { mapTrackingModeButton?.addListener(it) }
        }
        advertiser.addListener(listener)
    }

    internal fun advertise(op: (PTRListener) -> Unit) {
        // Runs op for the listeners held by the advertiser; toast, dialog and loading notices all
        // go out through this.
        advertiser.advertise { listener -> op.invoke(listener) }
    }

    internal fun advertiseSetRichModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, openSheet: Boolean, origin: PTRPoiEventOrigin) {
        poiDetailEventsHandler?.let {
            advertise { listener ->
                if (listener is PoiDetailsEventsHandler) {
                    listener.setModelAndShowWithOrigin(poiDetailsView, poiDetailsModel, openSheet, origin)
                }
            }
        }
    }

    internal fun advertiseTrackingModeToastMessage(trackingMode: MapTrackingMode, previousMode: MapTrackingMode) {
        // During a path session no tracking toast is queued, and any persistent one that is held
        // is dismissed.
        if (mapFragment?.currentPathSession != null) {
            currentToastMessageModel?.let(::dismissToastMessage)
            currentToastMessageModel = null
        } else {
            val toastMessage = resources.getString(trackingMode.visibleNameResourceId)
            val toastMessageColor = theme.foregroundColor.v600
            val toastMessageDuration =endTime
            val priority = ToastMessageModel.PRIORITY_HIGHEST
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

                    if (currentSite != null && currentSite != updatedSite) {
                        return
                    }
                }

                // The persistent variant has duration 0, so showToastMessage schedules no
                // dismissal; it uses medium priority, and tapping it dismisses it and clicks the
                // tracking mode button.
                if (shouldNoTrackingShowAlways) {
                    Plog.v("No tracking mode toast message is shown always")
                    toastMessageModel.priority = ToastMessageModel.PRIORITY_MEDIUM
                    toastMessageModel.duration = 0
                    toastMessageModel.action = {
                        dismissToastMessage(toastMessageModel)
                        mapTrackingModeButton?.performClick()
                    }
                    currentToastMessageModel = toastMessageModel
                    queueToastMessageModel(toastMessageModel)
                } else {
                    Plog.v("No tracking mode toast message should not be shown always")
                    currentToastMessageModel?.let(::dismissToastMessage)
                    currentToastMessageModel = null
                    // Example: a change from FOLLOW-like modes into NO_TRACKING queues the
                    // ten-minute toast once, while a repeated NO_TRACKING update with NO_TRACKING
                    // as the previous mode queues nothing.
                    if (previousMode != MapTrackingMode.NO_TRACKING) {
                        queueToastMessageModel(toastMessageModel)
                    } else {
                        Plog.v("No tracking mode toast message is not shown again")
                    }
                }
            }
        }
    }

    internal fun calculateRouteSummaryForPoi(poi: Poi) {
        val mapWidgetBinding = mapWidgetBinding
        if (mapWidgetBinding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        advertise { mapWidgetBinding.levelSelectorView.showProgressBar() }
        // The route summary view gets only weak references to the map fragment's data and location
        // workers.
        this.mapFragment?.mapDataWorker?.run { mapWidgetBinding.routeSummaryView.mapDataWorker = WeakReference(this) }
        this.mapFragment?.locationWorker?.run { mapWidgetBinding.routeSummaryView.locationWorker = WeakReference(this) }

        this.mapFragment?.routeWorker?.calculateRoute(this, poi) { error, path ->
            advertise { mapWidgetBinding.levelSelectorView.hideProgressBar() }

            if (error != null) {
                // Errors become a path session error whose retry calculates the route summary for
                // the same poi again.
                this.handlePathSessionError(error) { calculateRouteSummaryForPoi(poi) }
                Plog.e(error.message)
                return@calculateRoute
            }

            // A result that arrives while another calculation is still running is dropped.
            if (this.mapFragment?.routeWorker?.isCalculating() == true) {
                return@calculateRoute
            }

            executor.runOnUiThread {
                // With a path the summary is queued and search is hidden; without one, search goes
                // back to its last active state.
                if (path != null) {
                    showRouteSummaryView(path, poi)
                    searchFragment?.hide()
                } else searchFragment?.redirectToLastActiveState()
            }
        }
    }

    fun dismissToastMessage(toastMessageModel: ToastMessageModel) {
        // Calls from other threads are sent back through dismissToastMessageSafely, which calls
        // this method again on the UI thread, so the advertise always happens there.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread { dismissToastMessageSafely(toastMessageModel) }
            return
        }

        advertise(DismissToastMessageAction(toastMessageModel))
    }

    internal fun focusMapOnPoi(
        poiDetailsModel: PoiDetailsModel,
        animate: Boolean,
        onComplete: ((PTRBaseError?) -> Unit)?
    ) {
        val mapWidgetBinding = mapWidgetBinding
        if (mapWidgetBinding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            // The error goes to onComplete on a pooled thread; a poi without a level returns next
            // with no callback at all.
            executorService.submit { notifyMapViewBindingNull(onComplete) }
            return
        }

        val poiLevel = poiDetailsModel.poi.location.level ?: return

        // When the level selector already shows the poi's level the camera just moves; otherwise
        // the level is shown first and the move happens in its callback, after which the events
        // worker is told about the level.
        if (poiLevel == mapWidgetBinding.levelSelectorView.selectedLevelModel?.level) {
            mapFragment?.animateMapViewToPoi(
                poiDetailsModel.poi,
                animate,
                onComplete ?: { }
            )
        } else {
            mapFragment?.show(poiLevel, false) {
                this.mapFragment?.animateMapViewToPoi(
                    poiDetailsModel.poi,
                    animate,
                    onComplete ?: { }
                )
                this.mapFragment?.mapEventsWorker?.showLevel(poiLevel, false)
            }
        }
    }

    internal fun focusMapOnPoiWithTiltedMap(
        poi: Poi,
        onComplete: ((PTRBaseError?) -> Unit)?
    ) {
        // Tracking is stopped first so it does not pull the camera away from the poi.
        mapFragment?.trackingModeWorker?.stopTracking()

        val poiLevel = poi.location.level
        if (poiLevel == null) {
            Plog.e(ErrorCategory.ConfigurationErrors, ErrorCause.NoLevelForLocation)
            executorService.submit { notifyNoLevelForLocation(onComplete) }
            return
        }

        val building = poi.location.building
        if (building == null) {
            Plog.e(ErrorCategory.ConfigurationErrors, ErrorCause.NoBuildingForLocation)
            executorService.submit { notifyNoBuildingForLocation(onComplete) }
            return
        }

        // The building zoom level is required; a building without one ends with
        // NoBuildingZoomLevel on a pooled thread.
        val zoomLevel = mapFragment?.siteBuildingGeometryManager?.getZoomLevel(building)
        if (zoomLevel == null) {
            Plog.e(
                ErrorCategory.ConfigurationErrors, ErrorCause.NoBuildingZoomLevel, null, arrayOf(
                    building.internalIdentifier
                )
            )
            executorService.submit { notifyNoBuildingZoomLevel(onComplete) }
            return
        }

        val levelToFocus = mapFragment?.mapDataWorker?.currentLevel
        // When another level is shown, the poi's level is focused without animation first and the
        // tilted camera move runs only if that succeeds; every result reaches onComplete on a
        // pooled thread.
        if (poiLevel != levelToFocus) {
            mapFragment?.mapEventsWorker?.showLevel(poiLevel, false)
            mapFragment?.focus(poiLevel, PTRMapAnimationType.none) { error ->
                if (error != null) {
                    executorService.submit { onComplete?.invoke(error) }
                    return@focus
                }
                mapFragment?.focus(
                    latitude = poi.location.lat,
                    longitude = poi.location.lon,
                    tiltAngleInDegrees = quickAccessTiltAngleInDegrees,
                    zoomLevel = zoomLevel,
                    animate = false
                ) { focusError ->
                    executorService.submit { onComplete?.invoke(focusError) }
                }
            }
        } else {
            mapFragment?.focus(
                latitude = poi.location.lat,
                longitude = poi.location.lon,
                tiltAngleInDegrees = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees?.toDouble()
                    ?: 45.0,
                zoomLevel = zoomLevel,
                animate = false
            ) { focusError ->
                executorService.submit { onComplete?.invoke(focusError) }
            }
        }
    }

    fun focusOnCoordinate(
        siteId: Int,
        buildingIndex: Int,
        levelIndex: Int,
        x: Double,
        y: Double,
        animationType: PTRMapAnimationType,
        onComplete: (String?) -> Unit
    ) {
        // Errors are reported through handlePathSessionError with a retry that repeats this same
        // call.
        val retryRunnable = { this.focusOnCoordinate(siteId, buildingIndex, levelIndex, x, y, animationType, onComplete) }

        ptrMapWidgetDataManager.getLevelWithIndex(siteId, buildingIndex, levelIndex) { level, building, site, e ->
            setSelectedTarget(this, site as Site?, building as Building?, level as Level?)

            pendingTasks.handle {
                if (e != null) {
                    handlePathSessionError(e, retryRunnable)
                    return@handle Unit
                }

                // A missing level with no error ends the task without calling onComplete.
                if (level == null) return@handle Unit

                // x and y are passed as a GeoPoint on the found level, and the focus error is
                // reduced to its message.
                this.mapFragment?.focusOnCoordinate(GeoPoint(x, y), level as Level?, animationType) { error ->
                    onComplete(error?.message)
                }
            }
        }
    }

    /**
     * Reads the map fragment's building, not the widget's recorded target.
     */
    fun getBuilding(): Building? {
        return mapFragment?.building
    }

    fun getLevel(): Level? {
        return mapFragment?.level
    }

    /*
    Returns true when the current calculated location lies within the visible map area.
    */
    fun isBlueDotOnScreen(): Boolean {
        var result = false

        // When the snapshot has a level it must match the displayed level's index, otherwise the
        // result is false; a snapshot without a level skips this check.
        mapFragment?.locationWorker?.getCurrentLocationSnapshot()?.let { locationSnapshot ->
            locationSnapshot.level?.let { level ->
                val dataWorker = mapDataWorker ?: return false
                val displayedLevel = dataWorker.currentLevel
                if (displayedLevel == null || displayedLevel.index != level.index)
                    return false
            }

            // On the UI thread the projection is computed directly; from another thread a
            // FutureTask is posted and get blocks until the UI thread has run it.
            val screenPoint: PointF? =
                if (PointrExecutor.isUiThread()) {
                    mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(LatLng(locationSnapshot.lat, locationSnapshot.lon))
                } else {
                    val future = FutureTask {
                        mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(LatLng(locationSnapshot.lat, locationSnapshot.lon))
                    }
                    executor.runOnUiThread(future)
                    future.get()
                }

            if (screenPoint == null) return false

            val width = mapFragment?.mapView?.width ?: return false
            val height = mapFragment?.mapView?.height ?: return false

            // The bounds are inclusive: on a 1080 × 1920 view a point at x = 1080 counts as on
            // screen, while x = -0.5 does not.
            result = screenPoint.x >= 0f && screenPoint.x <= width &&
                screenPoint.y >= 0f && screenPoint.y <= height
        }

        return result
    }

    /**
     * Sets the container to GONE, while resetMapWidgetViews uses INVISIBLE.
     */
    internal fun hideToastMessage() {
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                mapWidgetBinding?.toastMessageContainer?.visibility = View.GONE
            }
        } else {
            mapWidgetBinding?.toastMessageContainer?.visibility = View.GONE
        }
    }

    internal fun hideWidgetComponents() {
        when (animationType) {
            PTRMapAnimationType.flyOver -> {
                // Only fly-over hides components: the toast flag is saved (true when there is no
                // handler) and the tracking button is hidden on the UI thread.
                isTrackingPending = trackingModeEventsHandler?.shouldShowTrackingModeToast ?: true

                executor.runOnUiThread {
                    mapTrackingModeButton?.visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a restored fragment is checked. Example: with Bluetooth permission granted but no
        // "always" location permission the value is true and the fragment removes itself; without
        // Bluetooth permission it is always true.
        savedInstanceState?.let {
            val permissionManager = pointr?.permissionManager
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
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
        }

        // Uses the key written by newInstance.
        widgetConfig = arguments?.getParcelable("CONFIG_BUNDLE_KEY")
            ?: PTRMapWidgetConfiguration.defaultConfiguration()

        val permissions = mutableListOf<String>()

        pointr?.permissionManager?.let {
            if (!it.hasLocationPermissionWhileInUse) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are requested only on API 31 and above, when
            // Bluetooth permission is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !it.hasBluetoothPermission) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }

        // The dialog appears only when the stored flag is explicitly false, an onboarding
        // configuration exists and at least one permission is missing; it cannot be cancelled, its
        // continue callback launches the permission request, and every other case releases the
        // deferred tasks now.
        if (pointr?.keyValueStore?.getBoolean("POINTR_ON_BOARDING_STATE") == false && widgetConfig?.onBoardingConfiguration != null && permissions.isNotEmpty()) {
            PTROnBoardingDialog(requireContext(), widgetConfig?.onBoardingConfiguration!!) {
                permissionsLauncher.launch(permissions.toTypedArray())
            }.apply {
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
        // Added on each resume and removed on stop, so Bluetooth changes are followed only while
        // the widget is visible.
        servicesStateListener.let { pointr?.permissionManager?.addListener(it) }

        // Example: with a permission manager that reports the permission granted and the service
        // off, the toast is queued; with no Pointr or no manager, it is dismissed.
        if (pointr == null || pointr?.permissionManager == null || pointr?.permissionManager?.hasBluetoothPermission == true)
            if (pointr == null || pointr?.permissionManager == null || pointr?.permissionManager?.isBluetoothServicesEnabled == true)
                dismissToastMessage(bleOffToastMessageModel)
            else
                queueToastMessageModel(bleOffToastMessageModel)
        else
            queueToastMessageModel(bleOffToastMessageModel)
    }

    override fun handleOnStop() {
        servicesStateListener.let { pointr?.permissionManager?.removeListener(it) }
        super.handleOnStop()
    }

    internal fun handlePathSessionError(theError: PTRBaseError, retryAction: (() -> Unit)?) {
        // Each cause maps to the action listeners can run from the error: Bluetooth enabling,
        // location settings or the caller's retry; causes without a mapping use retryAction, or an
        // empty lambda when there is none.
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
                // Location services are requested immediately instead: a resolvable exception
                // starts the system resolution dialog through locationLauncher, and the method
                // returns without advertising any error.
                ErrorCause.LocationServicesNotEnabled  -> {
                    requireActivity().ptrHandleLocationRequest { exception ->
                        if (exception != null) {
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

        // The UI error uses the navigate intent and carries the chosen action as its path finding
        // action.
        val uiError = PTRUIError(theError.cause).also {
            it.errorIntent = ErrorIntent.NAVIGATE
            it.setAsPathFindingError(errorAction)
        }
        advertise(PathSessionErrorNotifier(uiError))
    }

    override fun onDestroyView() {
        Plog.v("--> PTRMapWidget destroy view")
        // Queued animations and posted UI jobs are cancelled first so none of them runs against
        // views that are about to go.
        animationPendingTasks.cancelOperations()
        executor.cancelJobs()
        (Pointr.getPointr()?.analyticsManager as? SearchEventsListener)?.let { removeListener(it) }
        dialog?.dismiss()
        trackingModeEventsHandler = null
        routeSummaryEventsHandler = null
        poiDetailEventsHandler = null
        pathFindingEventsHandler = null
        pathUpdatesEventsHandler = null
        exitButtonEventsHandler = null
        levelSelectorEventsHandler = null
        searchEventsHandler = null
        locationUpdatesEventsHandler = null
        mapEventsHandler = null
        arEventsHandler = null
        searchFragment = null
        // The binding is cleared last, just before the superclass call.
        mapWidgetBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The map fragment and the configuration outlive the view: a view made again (back from
        // the back stack) is set up with them.
        mapFragment = null
        configuration = null
        super.onDestroy()
    }

    internal fun onPoiClicked(poi: Poi, locationUpdate: Boolean, deepLinkAction: Boolean = false, animationType: PTRMapAnimationType = PTRMapAnimationType.values().first(), onComplete: ((PTRBaseError?) -> Unit)?, origin: PTRPoiEventOrigin) {
        // While a path session is active no details are shown, and onComplete gets
        // ActivePathSession on a pooled thread.
        if (mapFragment?.currentPathSession != null) {
            executorService.submit(Runnable { notifyActivePathSession(onComplete) })
            Plog.e(ErrorCategory.WayFindingFailure, ErrorCause.ActivePathSession)
            return
        }
        // A deep link keeps the search layout stack; other taps clear it.
        if (!deepLinkAction) searchFragment?.clearSearchLayoutStack()
        mapWidgetBinding?.pathFindingView?.hide()
        val binding = mapWidgetBinding
        if (binding == null) {
            executorService.submit(Runnable { notifyMapViewBindingNull(onComplete) })
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // Dismiss the route summary while its bottom sheet is in a non-zero state
        if (binding.routeSummaryView.bottomSheet.behavior.state != 0) {
            routeSummaryEventsHandler?.onRouteSummaryViewAction(RouteSummaryViewAction.DISMISS, binding.routeSummaryView)
        }
        // The details view gets MapClick as its origin and deepLinkAction as its open-sheet flag,
        // while the analytics event uses the given origin; locationUpdate becomes the animated
        // flag of the camera move.
        mapFragment?.mapDataWorker?.getPoiDetails(poi)?.let { poiDetailsModel ->
            showPoiDetailsView(poiDetailsModel, deepLinkAction, PTRPoiEventOrigin.MapClick)
            executor.runOnUiThread {
                focusMapOnPoiWithAnimation(animationType, poiDetailsModel, onComplete, locationUpdate)
            }
            Pointr.getPointr()?.analyticsManager?.addPoiInteractionEvent(poiDetailsModel.poi, PTRPoiInteractionEventAction.Selected, origin)
            return
        }
        // When the map data worker has no details for the poi, onComplete gets
        // CouldntFetchPoiDetails on a pooled thread.
        executorService.submit(Runnable { notifyPoiDetailsFetchFailed(onComplete) })
        Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoiDetails, null, poi.identifier)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        advertise { }
        super.onViewCreated(view, savedInstanceState)
        val theme = Companion.theme
        mapWidgetBinding?.statusView?.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
        mapWidgetBinding?.statusView?.setTextColor(theme.foregroundColor.v100)
        mapWidgetBinding?.cardView?.setCardBackgroundColor(theme.backgroundColor.v1000)
        mapWidgetBinding?.subtitleView?.setTextColor(theme.foregroundColor.v600)
        mapFragment?.let {
            // The map fragment is put into the holder on every view creation, so a view made again
            // gets the same map fragment.
            childFragmentManager.beginTransaction().replace(R.id.mapFragmentHolder, it).commit()
        }
        setupComponentsAndHandlers()
        (Pointr.getPointr()?.analyticsManager as? SearchEventsListener)?.let { addListener(it) }
        // Pan mode keeps the focused field visible by moving the window rather than resizing the
        // map.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The path finding view starts closed without animation.
        mapWidgetBinding?.pathFindingView?.dismissInstant()
    }

    fun performDeepLinkAction(deepLinkAction: PTRDeepLinkAction, animationType: PTRMapAnimationType, onComplete: (String?) -> Unit) {
        (deepLinkAction.url).let { deepLinkUrl = it; pendingTasks.handle(DeepLinkActionRunner(deepLinkAction, this, animationType, onComplete)) }
    }

    fun queueToastMessageModel(toastMessageModel: ToastMessageModel) {
        // Toasts are not shown here: listeners get a ToastMessageQueueAction and decide the order.
        advertise(ToastMessageQueueAction(toastMessageModel))
    }

    fun removeAllAnnotations() {
        mapFragment?.removeAllAnnotations()
    }

    fun removeAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.removeAnnotation(ptrMapViewMarker)
    }

    fun removeListener(listener: PTRListener) {
        // Undoes both registrations made by addListener.
        if (listener is TrackingModeEventsListener) (listener as? PTRMapTrackingModeButton.Listener)?.let { mapTrackingModeButton?.removeListener(it) }
        advertiser.removeListener(listener)
    }

    fun setBottomMargin(margin: Int) {
        // The map margin waits on the queue, while the container margin is set at once: 16 dp on
        // each side and 12 dp plus margin at the bottom, so margin is in pixels.
        pendingTasks.handle { mapFragment?.setBottomMargin(margin) }
        mapWidgetBinding?.bottomContainer?.setMargins(Utils.dpToPx(16), 0, Utils.dpToPx(16), Utils.dpToPx(12) + margin)
    }



    internal fun setLoading(loading: Boolean) {
        // The binding is captured now; nothing happens when there is no view.
        mapWidgetBinding?.let { binding -> executor.runOnUiThread { applyLoadingState(binding, loading) } }

    }










    fun setSearchFragment(searchFragment: SearchFragment?) { this.searchFragment = searchFragment }

    /**
     * Only a true value is logged.
     */
    fun setUserInteractionOccurred(occurred: Boolean) {
        if (occurred) Plog.v("User interaction occurred")
        userInteractionOccurred = occurred
    }

    /**
     * These setters write the widget's target fields directly, without the resets done by
     * setSelectedTarget.
     */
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
        // Content being fetched or processed shows its toast until the content is ready, which
        // replaces it with the up-to-date toast.
        pendingTasks.handle {
            when (ptrDataLoadState) {
                PtrDataLoadState.STARTED -> queueToastMessageModel(preparingContentToastMessageModel)
                PtrDataLoadState.PROCESSING -> queueToastMessageModel(updatingContentToastMessageModel)
                // READY first removes both loading toasts, so only the up-to-date toast is left.
                PtrDataLoadState.READY -> {
                    dismissToastMessage(preparingContentToastMessageModel)
                    dismissToastMessage(updatingContentToastMessageModel)
                    queueToastMessageModel(upToDateContentToastMessageModel)
                }
                else -> {}
            }
        }
    }

    internal fun showDeterminingLocationDialog() {
        // The dialog is built on the UI thread.
        executor.runOnUiThread { showLowHeadingAccuracyDialog(this) }
    }

    internal fun showPoiDetailsInternal(poi: Poi, animationType: PTRMapAnimationType, origin: PTRPoiEventOrigin, onComplete: (PTRBaseError?) -> Unit) {
        setUserInteractionOccurred(true)
        closePathAndPoiDetails()
        // The poi must have a level; a null level throws here. Its level is shown with a camera
        // update before the details open.
        poi.level!!.let {
            showLevelInternal(it, animationType, true) { error ->
                if (error != null) {
                    onComplete(error)
                    return@showLevelInternal
                }
                // onPoiClicked is told a location update applies, with onComplete wrapped by
                // PTRMapWidgetFragmentShowPoiDetailsInternalOnComplete.
                onPoiClicked(poi, true, onComplete = PTRMapWidgetFragmentShowPoiDetailsInternalOnComplete(onComplete), origin = origin)
            }
        }
    }

    internal fun showPoiDetailsView(poiDetailsModel: PoiDetailsModel, deepLinkAction: Boolean, origin: PTRPoiEventOrigin) {
        // The binding is captured before the post, so the posted work uses the binding that
        // existed at call time.
        val binding = mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null: $deepLinkAction")
            return
        }
        executor.runOnUiThread { showPoiDetailsAndHighlight(binding, poiDetailsModel, deepLinkAction, origin) }
    }

    internal fun showWidgetComponents() {
        if (configuration?.isLocationEnabled == true) {
            // Each call creates a new LocationWorker, gives it the current calculated location and
            // registers it as a position listener; earlier workers are not removed here.
            mapFragment?.locationWorker = LocationWorker(this)
            mapFragment?.locationWorker?.let { locationWorker ->
                locationWorker.location(Pointr.getPointr()?.positionManager?.currentCalculatedLocation)
                Pointr.getPointr()?.positionManager?.addListener(locationWorker)
            }
        }

        executor.runOnUiThread {
            // The configuration touches views, so it is applied on the UI thread.
            applyWidgetConfiguration(this)
        }
    }

    internal fun startNavigation(poi: Poi) {
        val binding = mapWidgetBinding ?: run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        // Listeners are told when the route calculation starts and ends, through
        // CalculateRouteSummaryForPoiStart and CalculateRouteSummaryForPoiEnd with the same
        // binding.
        advertise(CalculateRouteSummaryForPoiStart(binding))

        mapFragment?.mapDataWorker?.let {
            // The POI details view gets only weak references to the workers.
            binding.poiDetailsView.mapDataWorker = WeakReference(it)
        }
        mapFragment?.locationWorker?.let {
            binding.poiDetailsView.locationWorker = WeakReference(it)
        }
        mapFragment?.routeWorker?.createPathSession(this, poi) { error, startSession ->
            advertise(CalculateRouteSummaryForPoiEnd(binding))

            error?.let {
                // An error becomes a path session error whose retry starts navigation to the same
                // poi again.
                handlePathSessionError(it) {
                    startNavigation(poi)
                }
                return@createPathSession
            }

            executor.runOnUiThread {
                // A session that arrives after the route worker was cancelled is dropped.
                if (mapFragment?.routeWorker?.isCancelled() == true) {
                    return@runOnUiThread
                }

                startSession?.let {
                    // Quick access pois are hidden before the queued navigation starts.
                    mapFragment?.hideQuickAccessPois()
                    startNavigation(it)
                    searchFragment?.hide()
                }
            }
        }
    }

    fun showRouteSummary(destination: Poi) {
        pendingTasks.handle {
            executor.runOnUiThread {
                // The task runs on the UI thread after the queue releases it; the path and details
                // are closed before the Navigate action, and the poi is then highlighted and
                // focused with animation.
                userInteractionOccurred = true
                searchFragment?.hide()
                closePathAndPoiDetails()
                mapWidgetBinding?.let { binding ->
                    poiDetailEventsHandler?.onPoiDetailViewAction(
                        binding.poiDetailsView,
                        PoiDetailViewAction.Navigate,
                        destination
                    )
                }
                mapFragment?.highlightPoi(destination)
                mapFragment?.mapDataWorker?.getPoiDetails(destination)?.let {
                    focusMapOnPoi(it, true, null)
                }
            }
        }
    }

    internal fun showToastMessage(toastMessageModel: ToastMessageModel) {
        // Calls from other threads post this same method to the UI thread and return.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                showToastMessage(toastMessageModel)
            }
            return
        }

        // Tapping the toast dismisses it.
        mapWidgetBinding?.toastMessageView?.setOnClickListener {
            dismissToastMessage(toastMessageModel)
        }

        mapWidgetBinding?.toastMessageView?.setCardBackgroundColor(theme.backgroundColor.v1000)
        mapWidgetBinding?.toastMessageText?.text = toastMessageModel.text
        // The icon is hidden first and shown only when the model has a drawable.
        mapWidgetBinding?.toastMessageIcon?.visibility = View.GONE

        toastMessageModel.drawable?.let {
            mapWidgetBinding?.toastMessageIcon?.setImageDrawable(it)
        }

        mapWidgetBinding?.toastMessageIcon?.visibility =
            if (toastMessageModel.drawable != null) View.VISIBLE else View.GONE

        mapWidgetBinding?.toastMessageProgressBar?.visibility =
            if (toastMessageModel.isProgressBarVisible) View.VISIBLE else View.GONE
        mapWidgetBinding?.toastMessageProgressBar?.indeterminateTintList = ColorStateList.valueOf(theme.themeColor.baseColor)


        // A model without its own text colour uses the theme's foreground colour.
        mapWidgetBinding?.toastMessageText?.setTextColor(
            toastMessageModel.textColor ?: theme.foregroundColor.v600
        )

        mapWidgetBinding?.toastMessageView?.alpha = 1f
        mapWidgetBinding?.toastMessageView?.visibility = View.VISIBLE
        // The theme background set above is replaced by the model's own background colour.
        mapWidgetBinding?.toastMessageView?.setCardBackgroundColor(toastMessageModel.backgroundColor)

        advertise(ToastMessageShownNotifier(toastMessageModel))

        // Example: the up-to-date toast (3000 ms) is dismissed three seconds after it appears,
        // while the Bluetooth toast (duration 0) stays until something dismisses it.
        if (toastMessageModel.duration > 0) {
            mapWidgetBinding?.toastMessageView?.postDelayed(
                { dismissToastMessage(toastMessageModel) },
                toastMessageModel.duration
            )
        }
    }

}
