package com.brabevel.core.map.views

import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.pathfinding.session.PathSession

/**
 * Starts navigation on the UI thread: listens for location services state, sets the path
 * session on the map fragment and hides the POI details view.
 */
class StartNavigationAction(
    private val fragment: PTRMapWidgetFragment,
    private val pathSession: PathSession
) : () -> Unit {
    override fun invoke() {
        // The steps below touch views, so they are posted to the UI thread.
        fragment.executor.runOnUiThread {
            startNavigationOnUiThread(fragment, pathSession)
        }
    }

    private fun startNavigationOnUiThread(fragment: PTRMapWidgetFragment, pathSession: PathSession) {
        val binding = fragment.mapWidgetBinding
        // The binding can be null by the time the posted block runs; then only an error is logged
        // and nothing starts.
        if (binding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        fragment.pointr?.permissionManager?.addListener(
            fragment.locationServicesStateListenerForWayfinding
        )
        fragment.mapFragment?.setCurrentPathSession(pathSession)
        // Loading is reported as stopped before the details view is hidden.
        fragment.advertise(PoiDetailsLoadingStopNotifier(binding))
        binding.poiDetailsView.hide()
    }
}
