/*
 * Reacts to taps on a map widget's level selector: picking a level switches the map to that level
 * and notifies listeners, while tapping the selector expands its choices. Both events wait until
 * the widget's map has finished loading, then run on the UI thread through the widget's executor.
 * The widget is held only through a weak reference, so events that arrive after the fragment is
 * garbage collected are dropped.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.level_selector.LevelSelectorView

import java.lang.ref.WeakReference

internal open class LevelSelectorEventsHandler(ptrMapWidgetFragment: PTRMapWidgetFragment) :
    LevelSelectorEventListener {

    private val _weakMapWidgetFragment = WeakReference(ptrMapWidgetFragment)

    override fun onLevelSelected(levelSelectorView: LevelSelectorView, levelViewModel: LevelViewModel) {
        this._weakMapWidgetFragment.get()?.let { widgetFragment ->
            widgetFragment.mapDidEndLoadingTaskHandler.handle {
                widgetFragment.executor.runOnUiThread {
                    applyLevelSelection(levelViewModel, levelSelectorView, widgetFragment)
                }
            }
        }
    }

    override fun onLevelSelectorClicked(levelSelectorView: LevelSelectorView) {
        this._weakMapWidgetFragment.get()?.let { widgetFragment ->
            widgetFragment.mapDidEndLoadingTaskHandler.handle {
                widgetFragment.executor.runOnUiThread {
                    expandLevelSelector(levelSelectorView, widgetFragment)
                }
            }
        }
    }

    private fun applyLevelSelection(
        levelViewModel: LevelViewModel,
        levelSelectorView: LevelSelectorView,
        widgetFragment: PTRMapWidgetFragment
    ) {
        // Acts when the picked level differs from either the selector's current level or the
        // widget's level; e.g. picking the level already shown in both only collapses the list.
        if (levelViewModel.level != levelSelectorView.selectedLevelModel?.level ||
            widgetFragment.level != levelViewModel.level
        ) {
            widgetFragment.mapFragment?.trackingModeWorker?.stopTracking()
            widgetFragment.mapFragment?.show(levelViewModel.level, false)
            // Only listeners that implement MapEventsListener receive mapDidChangeLevel; the safe
            // cast skips the others, and nothing is sent if mapFragment is null.
            widgetFragment.advertise { listener: PTRListener ->
                widgetFragment.mapFragment?.let { fragment ->
                    (listener as? MapEventsListener)
                        ?.mapDidChangeLevel(fragment, levelViewModel.level, false)
                }
            }
        }
        // Collapsing runs in every case, including when no level change was needed.
        levelSelectorView.collapseSelections()
    }

    private fun expandLevelSelector(levelSelectorView: LevelSelectorView, widgetFragment: PTRMapWidgetFragment) {
        levelSelectorView.expandSelections()
        // Expanding the selector counts as user interaction on the widget.
        widgetFragment.setUserInteractionOccurred(true)
    }
}
