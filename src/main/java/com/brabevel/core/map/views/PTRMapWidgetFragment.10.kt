package com.brabevel.core.map.views

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.brabevel.LocationWorker
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class PTRMapWidgetFragment : PTRFragment() {

    companion object {
        private val defaultTheme = PTRTheme()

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
            // A null configuration chain and a blank URL both count as not ready.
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
            arguments.putParcelable("CONFIG_BUNDLE_KEY", configuration)
            mapFragment.arguments = arguments
            mapFragment.mapFragment = PTRMapFragment()
            // The map fragment holds the widget only weakly, so this back-reference does not keep
            // the widget alive.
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
            // Each call gets a fresh single-thread executor so that the configuration wait in
            // buildFragment never blocks the caller's thread.
            Executors.newSingleThreadExecutor().execute {
                buildFragment(configuration, onComplete)
            }
        }

        private fun buildFragment(
            configuration: PTRMapWidgetConfiguration,
            onComplete: ((PTRMapWidgetFragment) -> Unit)
        ) {
            // The semaphore starts with zero permits, so tryAcquire only succeeds after the
            // configuration listener has fired at least once.
            val mutex = Semaphore(0)
            val listener = ConfigurationManager.Listener {
                mutex.release()
            }

            if(!isConfigurationReady()) {
                Pointr.getPointr()?.configurationManager?.addListener(listener)

                // This blocks the worker thread for up to 5 seconds, which is why the asynchronous
                // newInstance runs this method on its own executor. A release that happens before
                // the wait starts is still counted, because the semaphore keeps the permit.
                val acquired = mutex.tryAcquire(5, TimeUnit.SECONDS)
                // The listener is removed whether or not the wait succeeded, so a later
                // configuration change cannot release this stale semaphore.
                Pointr.getPointr()?.configurationManager?.removeListener(listener)
                if (!acquired) {
                    Plog.w("ConfigurationManager listener could not be triggered in 5 seconds")
                }
                // Readiness is checked again because the listener firing does not guarantee a
                // style URL. Either way the fragment is still built and delivered.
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
            // onComplete always runs on the main thread, even though the fragment is built on the
            // background executor.
            handler.post {
                onComplete(mapFragment)
            }
        }

    }

    private var configuration: PTRMapWidgetConfiguration? = null
    private var deepLinkUrl: String = ""
    private var mapEventsHandler2: MapEventsHandler? = null
    var mapFragment: PTRMapFragment? = null
    private lateinit var levelSelectorEventsHandler: PTRHandler
    private lateinit var pathFindingEventsHandler: PTRHandler
    private lateinit var pathUpdatesEventsHandler: PTRHandler
    private lateinit var mapEventsHandler: PTRHandler
    private lateinit var exitButtonEventsHandler: PTRHandler
    private lateinit var arEventsHandler: PTRHandler
    private lateinit var toastMessageEventsHandler: PTRHandler


    private var pendingAction: (() -> Unit)? = null
    private lateinit var pendingTasks: PendingTasksHandler
    private lateinit var executorService: ExecutorService
    internal lateinit var activityResultLauncher: ActivityResultLauncher<*>
        private set

    internal fun showWidgetComponents() {
        // Location is wired only when the flag is explicitly true. A null configuration leaves
        // location disabled.
        if (configuration?.isLocationEnabled == true) {
            mapFragment?.locationWorker = LocationWorker(this)
            mapFragment?.locationWorker?.let { locationWorker ->
                locationWorker.location(Pointr.getPointr()?.positionManager?.currentCalculatedLocation)
                Pointr.getPointr()?.positionManager?.addListener(locationWorker)
            }
        }

        executor.runOnUiThread {
            this.applyWidgetConfiguration()
        }
    }

    internal fun startNavigation(poi: Poi) {
        // If the binding is missing, the error is logged and no route-calculation events are
        // advertised.
        val binding = mapWidgetBinding ?: run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        advertise { it.onRouteCalculationStarted(binding) }

        mapFragment?.mapDataWorker?.let {
            binding.poiDetailsView.mapDataWorker = WeakReference(it)
        }
        mapFragment?.locationWorker?.let {
            binding.poiDetailsView.locationWorker = WeakReference(it)
        }
        mapFragment?.routeWorker?.createPathSession(this, poi) { error, startSession ->
            advertise { it.onRouteCalculationFinished(binding) }

            // On error, the handler receives a retry that recalculates the route to the same poi,
            // and no session is started.
            error?.let {
                handlePathSessionError(it) {
                    startNavigation(poi)
                }
                return@createPathSession
            }

            executor.runOnUiThread {
                // Cancellation is checked on the UI thread because the route may have been
                // cancelled while it was being calculated.
                if (mapFragment?.routeWorker?.isCancelled() == true) {
                    return@runOnUiThread
                }

                startSession?.let {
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
                    focusMapOnPoi(it)
                }
            }
        }
    }

    internal lateinit var executor: PointrExecutor
        private set

    private lateinit var determiningLocationDialogId: String

    private var dialog: Dialog? = null

    internal fun showToastMessage(toastMessageModel: ToastMessageModel) {
        // Calls from other threads are re-posted to the UI thread, and this call returns without
        // touching views.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                showToastMessage(toastMessageModel)
            }
            return
        }

        mapWidgetBinding?.toastMessageView?.setOnClickListener {
            dismissToastMessage(toastMessageModel)
        }

        mapWidgetBinding?.toastMessageView?.setCardBackgroundColor(theme.backgroundColor.v1000)
        mapWidgetBinding?.toastMessageText?.text = toastMessageModel.text
        mapWidgetBinding?.toastMessageIcon?.visibility = View.GONE

        toastMessageModel.drawable?.let {
            mapWidgetBinding?.toastMessageIcon?.setImageDrawable(it)
        }

        mapWidgetBinding?.toastMessageIcon?.visibility =
            if (toastMessageModel.drawable != null) View.VISIBLE else View.GONE

        mapWidgetBinding?.toastMessageProgressBar?.visibility =
            if (toastMessageModel.isProgressBarVisible) View.VISIBLE else View.GONE
        mapWidgetBinding?.toastMessageProgressBar?.indeterminateTintList = ColorStateList.valueOf(theme.themeColor.baseColor)


        mapWidgetBinding?.toastMessageText?.setTextColor(
            toastMessageModel.textColor ?: theme.foregroundColor.v600
        )

        mapWidgetBinding?.toastMessageView?.alpha = 1f
        mapWidgetBinding?.toastMessageView?.visibility = View.VISIBLE
        // This overrides the theme background set earlier, so the model's color is the one shown.
        mapWidgetBinding?.toastMessageView?.setCardBackgroundColor(toastMessageModel.backgroundColor)

        advertise {
            it.onToastMessageShown(toastMessageModel)
        }

        // A duration of zero or less keeps the toast visible until it is tapped or dismissed
        // elsewhere.
        if (toastMessageModel.duration > 0) {
            mapWidgetBinding?.toastMessageView?.postDelayed(
                { dismissToastMessage(toastMessageModel) },
                toastMessageModel.duration
            )
        }
    }

}
