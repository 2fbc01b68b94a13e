package com.brabevel.core.map.views

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.Lifecycle
import com.brabevel.BluetoothHelper
import com.brabevel.MapWidgetBinding
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIDialogType
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.getImageId
import com.brabevel.core.map.models.getMessageId
import com.brabevel.core.map.models.getTitleId
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRDialog.PtrDialogButtonModel
import com.brabevel.core.map.views.helper_views.PTRDialog.PtrDialogModel
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.onboarding.PTRSteppedWarningDialog
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import contracts.PermissionsRequestContract
import contracts.ResultRequestContract
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PTRMapWidgetFragment : PTRFragment() {

  /* region models */

  private var configuration: PTRMapWidgetConfiguration? = null

  private var pendingAction: (() -> Unit)? = null

  private var dialog: Dialog? = null

  private var mapFragment: PTRMapFragment? = null

  private var searchFragment: SearchFragment? = null

  private var deepLinkUrl = ""

  private val determiningLocationDialogId = "ptr-determining-location-dialog-id"

  private val pendingTasks = PendingTasksHandler()
  private val deferredTasksHandler = PendingTasksHandler()
  private val executorService: ExecutorService = Executors.newCachedThreadPool()
  /* endregion */

  /* region event handlers */

  private val locationUpdatesEventsHandler = PTRHandler<Any>(null)
  private val levelHandler = PTRHandler<Any>(null)
  private val poiDetailEventsHandler = PTRHandler<Any>(null)
  private val routeSummaryEventsHandler = PTRHandler<Any>(null)
  private val levelSelectorEventsHandler = PTRHandler<Any>(null)
  private val pathFindingEventsHandler = PTRHandler<Any>(null)
  private val pathUpdatesEventsHandler = PTRHandler<Any>(null)
  private val mapEventsHandler = PTRHandler<Any>(null)
  private val exitButtonEventsHandler = PTRHandler<Any>(null)
  private val trackingModeEventsHandler = PTRHandler<Any>(null)
  private val arEventsHandler = PTRHandler<Any>(null)
  private val toastMessageEventsHandler = PTRHandler<Any>(null)
  private val mapWidgetEventsHandler = PTRHandler<Any>(null)

  private val executor = PointrExecutor(PTRMapWidgetFragment::class.java.toString())
  private val animationPendingTasks = PendingTasksHandler()

  private var advertiser = PTRAdvertiserImpl<PTRListener>()

  private var bluetoothHelper = BluetoothHelper()

  private val defaultDelayMillis = 3000L

  private var isTrackingPending = true
  private var animationType = PTRMapAnimationType.standard

  /**
   * This is lazy because getString and requireContext need an attached context. The first access
   * must come after attach.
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
      // Tapping the no-Bluetooth toast re-runs the Bluetooth check.
      checkBluetoothAvailability()
    }
  }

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

  private val servicesStateListener = object : PermissionManager.Listener {
    override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {
      checkBluetoothAvailability()
    }
  }

  private val locationServicesStateListenerForWayfinding = object : PermissionManager.Listener {
    override fun onLocationServiceStateUpdate(available: Boolean) {
      // The reported availability is ignored. The location request is re-run whenever the state
      // changes, unless the fragment is detached.
      val activity = activity ?: return

      activity.ptrHandleLocationRequest {
        onLocationRequested()
      }
    }
  }

  /**
   * Activity result launchers must be registered during fragment construction, before it reaches
   * STARTED. That is why these are property initializers.
   */
  private val permissionsLauncher = registerForActivityResult(
    PermissionsRequestContract()
  ) {
    onPermissionRequest()
  }

  private val locationLauncher = registerForActivityResult(ResultRequestContract()) {
    onLocationRequested()
  }

  /**
   * Properties declared below this block are not yet assigned while it runs.
   */
  init {
    setMapWidgetEventsHandler(MapWidgetEventsHandler(this))
  }

  private val shortDelayMillis = 1000L

  /* endregion */

  /* region poi details */

  private fun showPoiDetailsAndHighlight(
    mapWidgetBinding: MapWidgetBinding,
    poiDetailsModel: PoiDetailsModel,
    shouldFocusMap: Boolean,
    origin: PTRPoiEventOrigin
  ) {
    // Search is hidden first so the details sheet is not covered by it.
    searchFragment?.hide()
    val poiDetailsView = mapWidgetBinding.poiDetailsView
    advertiseSetRichModelAndShow(poiDetailsView, poiDetailsModel, shouldFocusMap, origin)
    // Only one poi stays highlighted at a time
    mapFragment?.highlightedPoi?.let { highlightedPoi ->
      mapFragment?.unhighlightPoi(highlightedPoi)
    }
    // This runs after the old highlight is cleared, so re-selecting the same POI ends highlighted.
    mapFragment?.highlightPoi(poiDetailsModel.poi)
  }

  private fun focusMapOnPoiWithAnimation(
    animationType: PTRMapAnimationType,
    poiDetailsModel: PoiDetailsModel,
    completion: ((PTRBaseError) -> Unit)?,
    animated: Boolean
  ) {
    // Fly-over always uses the tilted-map focus, and the animated flag is not passed on.
    if (animationType == PTRMapAnimationType.flyOver) {
      focusMapOnPoiWithTiltedMap(poiDetailsModel.poi, completion)
    } else {
      focusMapOnPoi(poiDetailsModel, animated, completion)
    }
  }

  /* endregion */

  /* region loading */

  private fun applyLoadingState(mapWidgetBinding: MapWidgetBinding, isLoading: Boolean) {
    // Listeners and the route summary button follow the loading state even when the loading view
    // is disabled.
    advertise { it.onLoadingStateChanged(isLoading) }
    mapWidgetBinding.routeSummaryView.setBottomButtonEnabled(!isLoading)
    // A disabled loading view is never shown, but it can still be hidden
    if (configuration?.isLoadingViewEnabled == false && isLoading) {
      return
    }
    mapWidgetBinding.loader.setBackgroundColor(theme.backgroundColor.v1000)
    mapWidgetBinding.loaderCardView.setCardBackgroundColor(theme.backgroundColor.v1000)
    mapWidgetBinding.loaderButton.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
    mapWidgetBinding.loaderButton.setTextColor(theme.foregroundColor.v100)
    mapWidgetBinding.loader.setViewVisible(isLoading)
    if (!isLoading) {
      // Refocus the map on whatever the visible bottom sheet shows
      if (mapWidgetBinding.poiDetailsView.isExpandedOrPeeking()) {
        mapWidgetBinding.poiDetailsView.poiDetailsModel?.let { poiDetailsModel ->
          focusMapOnPoi(poiDetailsModel)
        }
      } else if (mapWidgetBinding.routeSummaryView.isExpandedOrPeeking()) {
        // A route summary without a POI leaves the map where it is.
        mapWidgetBinding.routeSummaryView.routeSummaryModel.poi?.let { poi ->
          mapFragment?.animateMapViewToPoi(poi) { }
        }
      }
    }
  }

  private fun onSetupComponentClicked(mapWidgetBinding: MapWidgetBinding) {
    advertise { it.onMapWidgetClicked(mapWidgetBinding) }
  }

  /* endregion */

  /* region dialogs */

  private fun dismissDialogInterface(dialogInterface: DialogInterface, which: Int) {
    dialogInterface.dismiss()
  }

  private fun showErrorDialog(
    error: PTRError,
    positiveButtonModel: PtrDialogButtonModel?,
    negativeButtonModel: PtrDialogButtonModel?
  ) {
    val errorRef = WeakReference(this)
    errorRef.get()?.context?.let { context ->
      val dialogModel = error.ptrUIError?.toPTRDialogModel(context)
      // This falls back to the error's own image, title and message resources when it has no UI
      // error or that error yields no dialog model. With no positive button given, a default OK
      // button only dismisses.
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

      // The previous dialog is dismissed before the field is overwritten, so at most one dialog is
      // held and visible.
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
      // Only the Classic type gets a PTRDialog. Every other dialog type becomes a stepped warning
      // dialog.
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

      // Cancel-on-outside-touch and back-cancel are turned off only for a dialog that is actually
      // shown. The user must act through its buttons.
      if (errorRef.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
        dialog?.show()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
      }
    }
  }

  private fun hideOverlayView() {
    // This runs at once on the UI thread. Otherwise it is posted through the activity, and nothing
    // happens when the fragment is detached.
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
        overlayView.animate()?.alpha(0f)?.setDuration(2000L)?.start()
      }
    }
  }

  private fun dismissToastMessageSafely(toastMessageModel: ToastMessageModel) {
    dismissToastMessage(toastMessageModel)
  }

  private fun onToastMessageClicked(toastMessageModel: ToastMessageModel) {
    advertise { it.onToastMessageClicked(toastMessageModel) }
  }

  /* endregion */
}
