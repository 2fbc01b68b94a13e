/*
 * Handles callbacks from the POI details view for the map widget fragment. Button actions pass the
 * button's intent information to phone, web-link or email helpers through the fragment's activity.
 * View actions dismiss the panel on the UI thread, or start navigation or a route summary for the
 * POI. The fragment is held weakly, so each path reads it first and does nothing, or logs, once it
 * is gone.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailButtonAction
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

internal open class PoiDetailsEventsHandler(PTRMapWidgetFragment: PTRMapWidgetFragment): PoiDetailEventsListener{
    private val fragmentRef =  WeakReference(PTRMapWidgetFragment)
    private val executor = PointrExecutor(PoiDetailsEventsHandler::class.java.toString())

    private fun dismissPoiDetails(
        widgetFragment: PTRMapWidgetFragment,
        poiDetailsView: PoiDetailsView,
        poi: Poi?
    ) {
        // Reads the sheet from the fragment's binding, not from the passed view; if the binding,
        // sheet or behavior is null, the check is skipped and dismissal goes ahead.
        val bottomSheet = widgetFragment.mapWidgetBinding?.poiDetailsView?.bottomSheet
        val behaviour = bottomSheet?.behavior
        if (behaviour != null) {
            val state = behaviour.state
            // A behavior state of 0 ends the call early, leaving the route, views and highlight
            // untouched.
            if (state == 0) {
                return
            }
        }
        // The steps run in this order: clear the route, hide the details and path-finding views,
        // notify MapWidgetEventsListener listeners, collapse the sheet, unhighlight the POI, then
        // restore the search state.
        widgetFragment.mapFragment?.routeWorker?.clearRoute()
        poiDetailsView.hide()
        widgetFragment.mapWidgetBinding?.pathFindingView?.hide()
        widgetFragment.advertise { (it as? MapWidgetEventsListener)?.onMapWidgetWillDismissPathfinding() }
        widgetFragment.mapWidgetBinding?.poiDetailsView?.collapse()

        // A null POI skips only the unhighlight; the other steps still run.
        poi?.let {
            widgetFragment.mapFragment?.unhighlightPoi(it)
        }

        widgetFragment.searchFragment?.redirectToLastActiveState()
    }

    private fun applyLoading(
        poiDetailsView: PoiDetailsView,
        loading: Boolean
    ) {
        poiDetailsView.setLoading(loading)
    }

    override fun onPoiDetailButtonAction(
        poiDetailsView: PoiDetailsView,
        poiDetailButton: PoiDetailButton,
        poi: Poi?
    ) {
        when (poiDetailButton.action) {
            PoiDetailButtonAction.tel -> {
                // Each contact action needs the activity; when the fragment or its activity is
                // gone, the action is dropped and an error is logged.
                fragmentRef.get()?.activity?.let { fragmentActivity->
                    Utils.callPhoneNumber(fragmentActivity, poiDetailButton.intentInformation)
                } ?: kotlin.run { Plog.e("Could not call phone number, activity is null.") }
            }
            PoiDetailButtonAction.href -> {
                fragmentRef.get()?.activity?.let { fragmentActivity->
                    Utils.openWebLink(fragmentActivity, poiDetailButton.intentInformation)
                } ?: kotlin.run { Plog.e("Could not open web link, activity is null.") }
            }
            PoiDetailButtonAction.mailto -> {
                fragmentRef.get()?.activity?.let { fragmentActivity->
                    Utils.sendEmail(fragmentActivity, poiDetailButton.intentInformation)
                } ?: kotlin.run { Plog.e("Could not send email, activity is null.") }
            }
            else -> {
                Plog.v("No default action defined for: " + poiDetailButton.action)
            }
        }
    }

    override fun onPoiDetailViewAction(
        poiDetailsView: PoiDetailsView,
        poiDetailViewAction: PoiDetailViewAction,
        poi: Poi?
    ) {
        when(poiDetailViewAction) {
            PoiDetailViewAction.Dismiss -> {
                // Runs on the UI thread through the fragment's executor; nothing happens if the
                // fragment is gone.
                fragmentRef.get()?.let { widgetFragment->
                    widgetFragment.executor.runOnUiThread {
                        dismissPoiDetails(widgetFragment, poiDetailsView, poi)
                    }
                }
            }
            // Starts navigation at once, whereas Navigate below first calculates a route summary;
            // both need a non-null POI and a live fragment.
            PoiDetailViewAction.NavigateWithoutRouteSummary -> {
                poi?.let { poi ->
                    fragmentRef.get()?.let { widgetFragment ->
                        widgetFragment.startNavigation(poi)
                    }
                }
            }
            PoiDetailViewAction.Navigate -> {
                poi?.let { poi ->
                    fragmentRef.get()?.let { widgetFragment ->
                        widgetFragment.calculateRouteSummaryForPoi(poi)
                    }
                }
            }
            else -> {}
        }
    }

    override fun setBottomButtonEnabled(poiDetailsView: PoiDetailsView, enabled: Boolean) {
        poiDetailsView.setBottomButtonEnabled(enabled)
    }

    /**
     * Posts the change through this handler's own executor, unlike setBottomButtonEnabled, which
     * updates the view on the calling thread.
     */
    override fun setLoading(poiDetailsView: PoiDetailsView, loading: Boolean) {
        executor.runOnUiThread {
            applyLoading(poiDetailsView, loading)
        }
    }

    override fun setModelAndShow(
        poiDetailsView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel,
        show: Boolean?
    ) {
        // Only logs a warning; the model is neither set nor shown here.
        Plog.w("This method will be removed in the future versions. Please use [setModelAndShowWithOrigin]")
    }

    override fun setModelAndShowWithOrigin(
        poiDetailsView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel,
        show: Boolean?,
        origin: PTRPoiEventOrigin
    ) {
        // Each worker is attached only if both the fragment and the worker exist; otherwise the
        // view keeps its earlier reference.
        fragmentRef.get()?.mapDataWorker?.let{ mapDataWorker->
            poiDetailsView.mapDataWorker = WeakReference(mapDataWorker)
        }
        fragmentRef.get()?.mapFragment?.locationWorker?.let{locationWorker->
            poiDetailsView.locationWorker = WeakReference(locationWorker)
        }

        // Sets the fragment's userInteractionOccurred flag before the model is applied; this is
        // skipped when the fragment is gone.
        fragmentRef.get()?.userInteractionOccurred = true
        poiDetailsView.setModel(poiDetailsModel, origin)
    }

}
