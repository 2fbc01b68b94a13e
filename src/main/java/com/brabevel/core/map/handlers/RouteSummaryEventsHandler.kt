/*
 * Handles route summary view actions for the map widget fragment, which it holds weakly. NAVIGATE
 * starts navigation to the summary's POI. DISMISS runs on the UI thread through the fragment's
 * executor, hands any stored POI details model back to POI detail listeners, and collapses the
 * summary.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.models.events_listeners.RouteSummaryEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.route.RouteSummaryView
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

internal open class RouteSummaryEventsHandler(mapWidgetFragment: PTRMapWidgetFragment): RouteSummaryEventsListener{

    private val fragmentRef = WeakReference(mapWidgetFragment)

    private fun dismissRouteSummary(
        widgetFragment: PTRMapWidgetFragment,
        routeSummaryView: RouteSummaryView
    ) {
        // Without a binding, nothing is re-shown or collapsed; an internal error is logged
        // instead.
        widgetFragment.mapWidgetBinding?.also { binding->
            val poiDetailsModel = binding.poiDetailsView.poiDetailsModel
            poiDetailsModel?.let {
                // Each advertised listener that is a PoiDetailEventsListener receives the stored
                // model through both set calls, with show true and origin Unknown.
                widgetFragment.advertise { listener: PTRListener ->
                    (listener as? PoiDetailEventsListener)?.let {
                        it.setModelAndShowWithOrigin(
                            binding.poiDetailsView,
                            poiDetailsModel,
                            true,
                            PTRPoiEventOrigin.Unknown)
                        it.setModelAndShow(binding.poiDetailsView, poiDetailsModel, true)
                    }
                }
            }
            // The summary collapses whether or not a POI details model was stored.
            routeSummaryView.collapse()
        } ?: Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
    }

    override fun onRouteSummaryViewAction(routeSummaryViewAction: RouteSummaryViewAction, routeSummaryView: RouteSummaryView) {
        when(routeSummaryViewAction) {
            RouteSummaryViewAction.NAVIGATE -> {
                // Nothing happens when the summary has no POI or the fragment is gone.
                routeSummaryView.routeSummaryModel.poi?.let { poi ->
                    fragmentRef.get()?.let{ widgetFragment->
                        widgetFragment.startNavigation(poi)
                    }
                }
            }
            RouteSummaryViewAction.DISMISS -> {
                fragmentRef.get()?.let { widgetFragment ->
                    widgetFragment.executor.runOnUiThread {
                        dismissRouteSummary(widgetFragment, routeSummaryView)
                    }
                }
            }
            else -> {}
        }
    }

}
