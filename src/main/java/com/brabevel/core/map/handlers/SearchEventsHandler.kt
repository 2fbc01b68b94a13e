/*
 * Turns search UI events into map widget actions. It holds the PTRMapWidgetFragment only through a
 * weak reference, so every callback returns quietly once the fragment is gone. Row taps and
 * ShowPoiDetail share one path: reset tracking, send the POI's level to level-selector listeners,
 * open the details view, then focus the map on the UI thread. The focus actions clear existing
 * highlights before highlighting the chosen POI, and NavigateToPoi hands the POI to navigation.
 * Layout and category changes only record that the user interacted.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiCategory
import java.lang.ref.WeakReference

/**
 * Because the class is open, subclasses may override any of these callbacks, and the weak
 * reference below does not keep the fragment alive.
 */
open class SearchEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : SearchEventsListener {
    private val mapWidgetRef = WeakReference(mapWidgetFragment)

    override fun onSearchRowEvent(poiViewModel: SearchItemViewModel.PoiViewModel){
        val mapWidget = mapWidgetRef.get() ?: return
        // Without the view binding the level selector view cannot be reached, so the event is
        // logged as an internal error and dropped.
        val mapWidgetBinding = mapWidget.mapWidgetBinding ?: run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // The event ends before tracking is touched if the map fragment or its data worker is
        // missing, or if getPoiDetails gives null.
        val model =
            mapWidget.mapFragment?.mapDataWorker?.getPoiDetails(poiViewModel.poi) ?: return

        // Tracking is reset before the camera moves. areEqual is true when the POI's level equals
        // the user's location level: a POI on level 2 with the user on level 2 gives true, and an
        // unknown user location gives false.
        mapWidget.mapFragment?.trackingModeWorker?.resetTracking()
        val areEqual = model.poi.location.level ==
            mapWidget.mapFragment?.locationWorker?.location?.level

        // Each advertised listener that is a LevelSelectorEventListener is told to select the
        // POI's level. A POI without a level skips this step and leaves the selector unchanged.
        mapWidgetRef.get()?.advertise {
            val level = model.poi.location.level ?: return@advertise
            (it as? LevelSelectorEventListener)?.onLevelSelected(
                mapWidgetBinding.levelSelectorView,
                LevelViewModel(
                    level,
                    areEqual,
                    true
                )
            )
        }

        // The details view opens with Search as its origin, while ShowPoiDetail passes along the
        // origin it received.
        mapWidget.showPoiDetailsView(
            model,
            false,
            PTRPoiEventOrigin.Search
        )

        // Focusing is posted through the fragment's executor to the UI thread, after the details
        // view has been requested.
        mapWidget.executor.runOnUiThread {
            focusOnSearchedPoi(mapWidget, model)
        }
    }

    /**
     * Called only from ShowPoiDetail. It does nothing if no search fragment exists.
     */
    private fun hideSearchFragment(mapWidgetFragment: PTRMapWidgetFragment) {
        mapWidgetFragment.searchFragment?.hide()
    }

    /**
     * The typed text is dropped when the fragment or its search fragment is absent.
     */
    override fun onSearchInput(searchInput: String) {
        val mapWidget = mapWidgetRef.get() ?: return
        mapWidget.searchFragment?.searchForText(searchInput)
    }

    override fun onSearchEventForPoiWithOrigin(
        action: PTRSearchAction,
        poiDetailsModel: PoiDetailsModel,
        origin: PTRPoiEventOrigin
    ) {
        // Each branch reads the weak reference again, so a collected fragment turns any action
        // into a no-op.
        when (action) {
            PTRSearchAction.NavigateToPoi -> {
                // The take-me-there flag is set on the search fragment, and then navigation starts
                // through the map fragment's mapWidget container. Each step is skipped if its
                // target is null.
                mapWidgetRef.get()?.let { mapWidget ->
                    mapWidget.searchFragment?.isTakeMeThereTapped = true
                    val mapWidgetContainer =
                        mapWidget.mapFragment?.mapWidget?.get()
                    mapWidgetContainer?.startNavigation(poiDetailsModel.poi)
                }
            }

            PTRSearchAction.ShowPoiDetail -> {
                val mapWidget = mapWidgetRef.get() ?: return

                val mapWidgetBinding = mapWidget.mapWidgetBinding ?: run {
                    Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
                    return
                }
                // Unlike a row tap, this path first hides the search fragment on the UI thread. It
                // then follows the same reset, level, details and focus steps, using the caller's
                // origin.
                mapWidget.executor.runOnUiThread {
                    hideSearchFragment(mapWidget)
                }

                mapWidget.mapFragment?.trackingModeWorker?.resetTracking()
                val areEqual =
                    poiDetailsModel.poi.location.level == mapWidget.mapFragment?.locationWorker?.location?.level
                mapWidget.advertise { listener ->
                    val level = poiDetailsModel.poi.location.level ?: return@advertise
                    (listener as? LevelSelectorEventListener)?.onLevelSelected(
                        mapWidgetBinding.levelSelectorView,
                        LevelViewModel(
                            level,
                            areEqual,
                            true
                        )
                    )
                }
                mapWidget.showPoiDetailsView(
                    poiDetailsModel,
                    false,
                    origin
                )
                mapWidget.executor.runOnUiThread {
                    focusOnPoiHighlighted(mapWidget, poiDetailsModel)
                }
            }

            PTRSearchAction.FocusOnPoi -> {
                // All highlights are cleared first, so a POI highlighted by an earlier focus does
                // not stay highlighted.
                mapWidgetRef.get()?.let { mapWidget ->
                    mapWidget.mapFragment?.unhighlightAllPois()
                    mapWidget.mapFragment?.highlightPoi(poiDetailsModel.poi)
                    mapWidget.executor.runOnUiThread {
                        focusOnPoiAfterUi(mapWidget, poiDetailsModel)
                    }
                }
            }

            PTRSearchAction.FocusOnPoiTilted -> highlightAndFocusPoi(poiDetailsModel)
        }
    }

    /**
     * Uses the same highlight steps as FocusOnPoi, but the camera focuses with a tilted map.
     */
    private fun highlightAndFocusPoi(poiDetailsModel: PoiDetailsModel) {
        mapWidgetRef.get()?.let { mapWidget ->
            mapWidget.mapFragment?.unhighlightAllPois()
            mapWidget.mapFragment?.highlightPoi(poiDetailsModel.poi)
            mapWidget.executor.runOnUiThread {
                focusOnPoiTilted(mapWidget, poiDetailsModel)
            }
        }
    }

    override fun onSearchEventForPoi(
        action: PTRSearchAction,
        poiDetailsModel: PoiDetailsModel,
    ) {
        // This only logs a warning and performs no action, so callers must use
        // onSearchEventForPoiWithOrigin to get any effect.
        Plog.w("This method will be removed in the next major update. Please start using [onSearchEventForPoiWithOrigin]")
    }

    private fun focusOnPoiTilted(
        mapWidget: PTRMapWidgetFragment,
        poiDetailsModel: PoiDetailsModel
    ) {
        mapWidget.focusMapOnPoiWithTiltedMap(poiDetailsModel.poi, null)
    }

    override fun onSearchEventSearchReady(site: Site) {
        //nothing to do
    }

    /**
     * Any layout state change counts as user interaction, and the state value itself is ignored.
     */
    override fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {
        mapWidgetRef.get()?.setUserInteractionOccurred(true)
    }

    override fun onSearchEventPoiCategorySelected(selectedCategory: PoiCategory) {
        mapWidgetRef.get()?.setUserInteractionOccurred(true)
    }

    /**
     * focusOnPoiHighlighted, focusOnPoiAfterUi and focusOnSearchedPoi all make the same
     * focusMapOnPoi call with true and null. They differ only in which path calls them.
     */
    private fun focusOnPoiHighlighted(
        mapWidget: PTRMapWidgetFragment,
        poiDetailsModel: PoiDetailsModel,
    ) {
        mapWidget.focusMapOnPoi(poiDetailsModel, true, null)
    }

    private fun focusOnPoiAfterUi(mapWidget: PTRMapWidgetFragment, poiDetailsModel: PoiDetailsModel) {
        mapWidget.focusMapOnPoi(poiDetailsModel, true, null)
    }

    private fun focusOnSearchedPoi(
        mapWidget: PTRMapWidgetFragment,
        poiDetails: PoiDetailsModel
    ) {
        mapWidget.focusMapOnPoi(poiDetails, true, null)
    }
}
