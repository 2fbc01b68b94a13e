/*
 * Drives a venue, facility and level picker. Three selection lambdas run their work on a
 * TaskExecutor, record the current venue, facility and level, refill the facility and level lists,
 * and post label text to the view on the main thread. The view's click listener, registered in
 * init, copies one list under its lock and opens a single-choice dialog whose pick feeds back into
 * the matching lambda. An applied level is passed to registered listeners through
 * ListenerDispatcher, and setSelection replays venue, facility and level in that order.
 */
package com.brabevel.core.map.widget.selection

import android.app.AlertDialog
import android.view.View
import com.brabevel.CollectionUtil
import com.brabevel.ListenerDispatcher
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Venue
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.venue.VenueFacilityManager

class FacilityLevelSelectionController(
    private val view: FacilityLevelSelectionView,
    private val venueFacilityManager: VenueFacilityManager
): PTRAdvertiserImpl<FacilityLevelSelectionListener>() {
    private val executor: TaskExecutor = TaskExecutor(
        FacilityLevelSelectionController::class.java.toString()
    )
    /**
     * The executor thread writes this list and the main thread copies it for dialogs, so both
     * sides lock on the list itself. The levels list below follows the same rule.
     */
    private val facilities: MutableList<Facility> = mutableListOf()
    private val levels: MutableList<Level> = mutableListOf()
    var dialog: AlertDialog? = null

    internal val venueSelectionListener = { venue: Venue ->
        executor.execute {
            if (currentVenue == venue) {
                Plog.v("Current venue is same with selected venue. Venue = $venue")
            } else {
                // currentVenue holds the manager's copy looked up by internalIdentifier, so it is
                // null when the manager has none. This lambda changes only currentVenue and
                // facilities; facility, level and labels keep their values.
                currentVenue = venueFacilityManager.getVenue(venue.internalIdentifier)

                val venueFacilities = venue.facilities
                // Falls back to the manager's venue when the selected one carries no facilities
                val mergedFacilities = when {
                    venueFacilities.isEmpty() -> {
                        // For example, if the selected venue has no facilities and the manager's
                        // copy has three, those three are offered. If the manager returns null,
                        // the empty list is kept.
                        venueFacilityManager.getVenue(venue.internalIdentifier)?.facilities ?: venueFacilities
                    }
                    else -> venueFacilities
                }

                // The list is replaced under the lock that the dialog copy also takes.
                synchronized(facilities) { CollectionUtil.replaceContents(facilities, mergedFacilities) }
            }
        }
    }

    private val facilitySelectionListener = { facility: Facility ->
        executor.execute {
            if (currentFacility == facility) {
                Plog.v("Current facility is same with selected facility. Facility = $facility")
            } else {
                currentFacility = venueFacilityManager.getFacility(facility.internalIdentifier)

                // The facility's own levels are used, or the manager's copy when they are empty.
                // If the manager returns null, the list is empty.
                val floors = facility.levels.let { levels ->
                    if (levels.isEmpty()) {
                        venueFacilityManager.getFacility(facility.internalIdentifier)?.levels
                    } else { facility.levels }
                } ?: listOf()

                synchronized(levels) { CollectionUtil.replaceContents(levels, floors) }
                // The view is touched only on the main thread. The level label goes back to the
                // prompt text.
                executor.executeOnMain {
                    view.setSelectedFacilityText(
                        view.context.getString(R.string.selected_facility_display_template, (currentFacility ?: facility).displayableTitle)
                    )
                    view.setSelectedLevelText(
                        view.context.getString(R.string.level_selection_label_text)
                    )
                }
            }
        }
    }

    private val levelSelectionListener = { level: Level ->
        executor.execute {
            // A level is applied only when both facility and venue are set and it differs from the
            // current level. A null facility is reported before a null venue.
            when {
                currentFacility == null -> {
                    Plog.e("Current facility can't be null when a level is selected. Unexpected flow!")
                }
                currentVenue == null -> {
                    Plog.e("Current venue can't be null when a level is selected. Unexpected flow!")
                }
                currentLevel == level -> {
                    Plog.v("Current level is same with selected level. Level = $level" )
                }
                else -> {
                    currentLevel = level

                    // currentLevel is read when this main-thread task runs, so a later selection
                    // that lands first decides the label and the value sent to listeners.
                    executor.executeOnMain {
                        view.setSelectedLevelText(
                            view.context.getString(R.string.selected_level_display_template, currentLevel!!.displayableTitle)
                        )

                        ListenerDispatcher.notifyListeners(this@FacilityLevelSelectionController) { listener ->
                            listener.onFacilityAndLevelSelected(currentLevel!!)
                        }
                    }
                }
            }
        }
    }

    internal var currentVenue: Venue? = null
    internal var currentFacility: Facility? = null
    internal var currentLevel: Level? = null

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun setSelection(level: Level) {
        // Does nothing unless the level has a facility and that facility has a venue. That same
        // chain means level.facility is non-null below.
        level.facility?.venue?.let { venue ->
            venueSelectionListener(venue)
            facilitySelectionListener(level.facility!!)
            levelSelectionListener(level)
        }
    }

    // Listener for the view
    val listener: FacilityLevelSelectionView.Listener = object : FacilityLevelSelectionView.Listener {
        override fun onFacilitySelectClicked() {
            executor.executeOnMain {
                // The dialog's index refers to this copy, so a list replaced while the dialog is
                // open does not shift the mapping. indexOf gives -1 when nothing matches, and the
                // dialog then shows no checked item.
                val shown = synchronized(facilities) { facilities.toList() }
                showSelectionDialog(
                    title = R.string.facility_selection_label_text,
                    items = shown.map { it.displayableTitle },
                    checkedItem = shown.indexOf(currentFacility),
                    onSelection = { index -> facilitySelectionListener(shown[index]) }
                )
            }
        }

        override fun onLevelSelectClicked() {
            executor.executeOnMain {
                val shown = synchronized(levels) { levels.toList() }
                showSelectionDialog(
                    title = R.string.level_selection_label_text,
                    items = shown.map { it.displayableTitle },
                    checkedItem = shown.indexOf(currentLevel),
                    onSelection = { index -> levelSelectionListener(shown[index]) }
                )
            }
        }
    }

    /**
     * Property initializers above run before this block, so listener is already assigned here.
     */
    init {
        view.addListener(listener)
    }

    private fun showSelectionDialog(
           title: Int,
           items: List<String>,
           checkedItem: Int,
           onSelection: (index: Int) -> Unit
    ) {
        // Closes any open picker so only the newest one stays in the dialog field.
        dialog?.dismiss()

        dialog = AlertDialog.Builder(view.context)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), checkedItem) { dialog, which ->
                onSelection(which)
                // This dialog is the callback parameter, which shadows the field of the same name.
                dialog.dismiss()
            }
            .setCancelable(true)
            .show()
    }
}
