/*
 * Handles pathfinding view events for the map widget: it sizes the bottom margin to the navigation
 * footer and tears down the pathfinding UI when the user closes it. A close tap is routed by
 * whether the destination was reached, and each branch runs its reset on the UI thread through the
 * fragment's executor. Both resets remove the wayfinding location-services listener, hide the path
 * view, fade in the overlay and restore the search or margin state. They finish by telling
 * MapWidgetEventsListener listeners that pathfinding is being dismissed. The fragment is held
 * weakly, so each step re-reads it and stops once it is gone.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.helpers.extensions.fadeIn
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PathFindingEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.pathfinding.NavigationFooterView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import java.lang.ref.WeakReference

open class PathFindingEventsHandler(PTRMapWidgetFragment: PTRMapWidgetFragment) : PathFindingEventsListener {

    // Fragment is strongly retained by Android, by weak referencing
    // we are making sure we do not leak for the long-living listeners.
    private val fragmentRef = WeakReference(PTRMapWidgetFragment)

    override fun pathFindingDidShown() {
        // Posting defers the margin update until after layout, when measuredHeight holds the
        // footer's real height instead of zero.
        fragmentRef.get()?.mapWidgetBinding?.pathFindingView?.binding?.navigationFooter?.run {
            // Update bottom margin once the navigation footer has been measured
            post { updateBottomMargin(this@PathFindingEventsHandler, this) }
        }
    }

    override fun pathFindingDidTapClose() {
        // Does nothing if the fragment was released; with no binding it logs an internal error
        // instead of resetting.
        fragmentRef.get()?.also { fragment ->
            fragment.mapWidgetBinding?.also { binding ->
                if (binding.pathFindingView.isDestinationReached) {
                    handleDidTapCloseWhenArrived()
                } else {
                    handleDidTapCloseWhileInProgress()
                }
            } ?: kotlin.run {
                Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            }
        }
    }

    private fun updateBottomMargin(handler: PathFindingEventsHandler, view: NavigationFooterView) {
        // Match the bottom margin to the footer height
        handler.fragmentRef.get()?.setBottomMargin(view.measuredHeight)
    }

    /**
     * Open so subclasses can replace the close behaviour after arrival; the reset touches views
     * and so is sent through runOnUiThread.
     */
    open fun handleDidTapCloseWhenArrived() {
        fragmentRef.get()?.also { fragment ->
            fragment.executor.runOnUiThread { resetArrivedState(fragment, this@PathFindingEventsHandler) }
        }
    }

    private fun resetArrivedState(fragment: PTRMapWidgetFragment, handler: PathFindingEventsHandler) {
        fragment.mapWidgetBinding?.also { binding ->
            Pointr.getPointr()?.permissionManager?.removeListener(fragment.locationServicesStateListenerForWayfinding)
            // Remove highlight from last highlighted POI
            fragment.mapFragment?.highlightedPoi?.also { fragment.mapFragment?.unhighlightPoi(it) }

            // Only an explicit false zeroes the bottom margin. True or a missing config clears the
            // search fragment, empties its layout stack and shows it again.
            when (fragment.widgetConfig?.isSearchEnabled) {
                false -> {
                    handler.fragmentRef.get()?.setBottomMargin(0)
                }
                else -> {
                    fragment.searchFragment?.clear()
                    fragment.searchFragment?.clearSearchLayoutStack()
                    fragment.searchFragment?.show()
                }
            }

            // Hide path view
            binding.pathFindingView.hide()
            // Display overlay
            binding.overlayView.fadeIn()

            handler.fragmentRef.get()?.advertise {
                (it as? MapWidgetEventsListener)?.onMapWidgetWillDismissPathfinding()
            }
        } ?: kotlin.run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
        }
    }

    private fun redirectToLastSearchState(fragment: PTRMapWidgetFragment) {
        fragment.searchFragment?.redirectToLastActiveState()
    }

    open fun handleDidTapCloseWhileInProgress() {
        // This also returns early when the fragment is gone, since a null fragment makes the whole
        // chain null and the same warning is logged.
        if (fragmentRef.get()?.mapFragment?.currentPathSession == null) {
            Plog.w("No path session in progress. Do not need to reset.")
            return
        }

        fragmentRef.get()?.also { fragment ->
            fragment.executor.runOnUiThread { resetInProgressState(fragment, this@PathFindingEventsHandler) }
        }
    }

    private fun resetInProgressState(fragment: PTRMapWidgetFragment, handler: PathFindingEventsHandler) {
        fragment.mapWidgetBinding?.also { binding ->
            // Remove the path
            handler.fragmentRef.get()?.mapFragment?.pathWorker?.clearPath(null)

            Pointr.getPointr()?.permissionManager?.removeListener(fragment.locationServicesStateListenerForWayfinding)

            // Hide Pathfinding
            binding.pathFindingView.hide()

            // Display overlay
            binding.overlayView.fadeIn()

            // Show search component
            fragment.searchFragment?.show()

            // The ?: true default leaves the margin unchanged when there is no config; only an
            // explicit false sets it to 0.
            when (fragment.widgetConfig?.isSearchEnabled ?: true) {
                false -> handler.fragmentRef.get()?.setBottomMargin(0)
                else -> {}
            }

            // isTakeMeThereTapped chooses the follow-up: true restores the last search state,
            // while false or a missing search fragment opens details for the footer's marker
            // instead.
            val cacheDetails = fragment.searchFragment?.run {
                isTakeMeThereTapped
            } ?: false

            if (cacheDetails) {
                fragment.searchFragment?.apply {
                    // Redirect the search view after pending view updates have run
                    searchBinding?.root?.post { redirectToLastSearchState(fragment) }
                }
            } else {
                // Display location details
                binding.pathFindingView.binding?.navigationFooter?.navigationFooterModel?.ptrMapViewMarker?.also {
                    // Only a Poi marker reopens its details; other marker types get no follow-up.
                    if (it is Poi) {
                        fragment.apply {
                            onPoiClicked(it, true, true, onComplete = null, origin = PTRPoiEventOrigin.Unknown)
                        }
                    }
                }
            }

            // Listeners are notified last, after all views have been reset.
            handler.fragmentRef.get()?.advertise {
                (it as? MapWidgetEventsListener)?.onMapWidgetWillDismissPathfinding()
            }
        } ?: kotlin.run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
        }
    }
}
