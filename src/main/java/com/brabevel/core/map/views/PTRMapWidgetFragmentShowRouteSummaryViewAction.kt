/*
 * Replaces the POI details panel with a route summary for a path to a POI, on the UI thread. It
 * first reads the view binding and stops after logging an internal error if the binding is null.
 * Next it tells listeners to turn off the POI details loading state. Then it hides the details
 * view and expands the summary view.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.route.RouteSummaryViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi

internal class PTRMapWidgetFragmentShowRouteSummaryViewAction(
    private val fragment: PTRMapWidgetFragment,
    private val path: Path,
    private val poi: Poi
) : () -> Unit {
    override operator fun invoke() {
        // The work touches views, so it is posted to the UI thread rather than run on the caller's
        // thread.
        fragment.executor.runOnUiThread {
            showRouteSummary(fragment, path, poi)
        }
    }

    private fun showRouteSummary(
        fragment: PTRMapWidgetFragment,
        path: Path,
        poi: Poi
    ) {
        val binding = fragment.mapWidgetBinding
        if (binding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        fragment.advertise(
            PTRMapWidgetFragmentShowRouteSummaryViewLoadingStopNotifier(
                binding
            )
        )

        // Replace the POI details with the route summary
        binding.poiDetailsView.hide()
        binding.routeSummaryView.apply {
            setModel(RouteSummaryViewModel(path, poi, fragment.requireContext()))
            expand()
        }
    }
}
