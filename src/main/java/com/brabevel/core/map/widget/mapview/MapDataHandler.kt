/*
 * Keeps the selected venue, facility and level, and loads that level's map image, size and zoom
 * detail levels from MapManager into a weakly held PTRMapCanvas. Both set(level) and
 * onMapManagerChangedMap post work to the handler's TaskExecutor, which ends in updateMap. When
 * tiles are not ready, the requested level stays in failedLevel, so a later map-change callback
 * for it is accepted and retried. The level is assigned and listeners are notified only after the
 * canvas is reconfigured. start registers with MapManager and stop clears queued tasks and
 * unregisters, while saveState and restoreState carry the facility id and level index through a
 * Bundle.
 */
package com.brabevel.core.map.widget.mapview

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import com.brabevel.TaskExecutor
import com.brabevel.core.dataaccess.models.DataType
import com.brabevel.core.management.MapManager
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Venue
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.venue.VenueFacilityManager
import com.brabevel.resolve
import com.qozix.tileview.widgets.ZoomPanLayout
import java.lang.ref.WeakReference

class MapDataHandler(private val mapManager: MapManager,
                     private val venueFacilityManager: VenueFacilityManager,
                     mapCanvas: PTRMapCanvas,
                     resources: Resources) : MapManager.Listener {

    private val executor = TaskExecutor(MapDataHandler::class.java.toString())
    /**
     * Listeners are added and removed only through tasks posted to executor, and they are called
     * from inside the canvas update task.
     */
    private val mapFacilityAndLevelUpdatedSet = hashSetOf<(Level) -> Unit>()
    /**
     * Canvas and resources are held weakly; once either is cleared, updateMap stops without
     * touching the map.
     */
    private val mapCanvas = WeakReference(mapCanvas)
    private val resources = WeakReference(resources)

    var venue: Venue? = null
    var facility: Facility? = null
    var level: Level? = null
        set(value) {
            field = value
            facility = value?.facility
            venue = facility?.venue
            failedLevel = null
        }

    private var failedLevel: Level? = null
        set(value) {
            if (value != null) {
                facility = value.facility
                venue = facility?.venue
            }
            field = value
        }

    companion object {
        private const val BUNDLE_FACILITY_ID: String = "BUNDLE_FACILITY_ID"
        private const val BUNDLE_CURRENT_LEVEL: String = "BUNDLE_CURRENT_LEVEL"
    }

    /**
     * Updates the map tiles for the current facility and level on executor's thread
     */
    private fun updateMap(level: Level) {
        val facilityInternalIdentifier = this.facility?.internalIdentifier ?: PositioningTypes.INVALID_FACILITY
        if (!mapManager.hasTiles(facilityInternalIdentifier, level.index)) {
            // no tiles for this facility and level yet, the update is applied once the map data changes
            Plog.i("Content for current level [${level}] and facility [${facilityInternalIdentifier}] is not " +
                    "available. Update will apply in onMapManagerChangedMap. \n")
            // Returning here keeps failedLevel in place, so the next onMapManagerChangedMap for
            // this facility and level passes the filter and calls updateMap again.
            return
        }

        Plog.v("Map will update for facility = $facilityInternalIdentifier and level = $level")
        val resources = this.resources.get()
        if (resources == null) {
            Plog.v("Resources reference is cleared, won't take any action")
            return
        }
        val currentLevel = level
        val mapBitmap = mapManager.getMapImage(facilityInternalIdentifier, currentLevel.index)
        val background = BitmapDrawable(resources, mapBitmap)
        val widthHeightInt = mapManager.getMapWidthHeight(facilityInternalIdentifier, currentLevel.index)
        val zoomLevels = mapManager.getZoomLevels(facilityInternalIdentifier, currentLevel.index)
        // Each zoom value becomes a scale key and a tile descriptor, e.g. 500 gives key 0.5 and
        // value [facilityId, levelIndex, 500]; if two values give the same key, the later one
        // wins.
        val detailLevelMap = zoomLevels.associateBy(
                keySelector = { it.toFloat() / 1000 },
                valueTransform = {
                    listOf(
                            facilityInternalIdentifier,
                            currentLevel.index,
                            it)
                })

        // The canvas is read from its weak reference inside the task, so a canvas collected before
        // the task runs is skipped.
        executor.execute action@ { ->

            val mapCanvas = mapCanvas.get() ?: return@action

            mapCanvas.tileCanvasViewGroup?.let { it.setBackground(background) }
            // Old detail levels are reset before the new ones are added, and the size is set
            // before they are added, so the canvas never mixes levels of two maps.
            mapCanvas.detailLevelManager?.let { it.reset() }
            mapCanvas.tileCanvasViewGroup?.let { it.f() }
            mapCanvas.setSize(widthHeightInt[0], widthHeightInt[1])
            mapCanvas.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
            detailLevelMap.forEach { mapCanvas.addDetailLevel(it.key, it.value) }
            mapCanvas.tileCanvasViewGroup.y(mapCanvas.detailLevelManager.detailLevels)

            // The level is assigned only after the canvas is rebuilt; the setter clears
            // failedLevel, so this.level is non-null when the listeners read it.
            this.level = currentLevel

            mapFacilityAndLevelUpdatedSet.forEach { it(this.level!!) }
        }
    }

    /**
     * Be carefull of not mutating the original set inside the listener
     */
    fun addFacilityAndLevelUpdatedListener(listener: (Level) -> Unit) = executor.post {
        this.mapFacilityAndLevelUpdatedSet.add(listener)
    }

    override fun onMapManagerChangedMap(venue: Venue, facility: Facility, level: Level, type: DataType, isCancelled: Boolean) = executor.post {
        Plog.v("Map updated for \n venue = ${venue.internalIdentifier}, facility = ${facility.internalIdentifier} level = $level ")
        // An update is applied only when venue and facility match the current ones and the level
        // is either the shown one or the pending failed one.
        if (!venue.hasSameInternalIdentifier(this.venue) ||
                !facility.hasSameInternalIdentifier(this.facility) ||
                (this.level != level && failedLevel != level)
        ) {
            Plog.d("ignoring map update. Current data is \n" +
                    "VenueId = ${this.venue}, facilityId = ${this.facility}, level = ${this.level} \n" +
                    "Updated data is \n" +
                    "VenueId = ${venue.internalIdentifier}, facilityId = ${facility.internalIdentifier}, level = $level")
            //make sure that update is for correct levelId and facilityId
            return@post
        }
        updateMap(level)
    }


    fun removeFacilityAndLevelUpdatedListener(listener: (Level) -> Unit) = executor.post {
        mapFacilityAndLevelUpdatedSet.remove(listener)
    }

    fun restoreState(savedInstance: Bundle?) {
        if (savedInstance == null) {
            Plog.v("There is state to restore since persisted bundle is null")
            return
        }

        // The INVALID_FACILITY default is turned into null, so let is skipped and the resolve
        // branch logs that nothing is restored.
        var facilityInternalIdentifier: Int? = savedInstance.getInt(BUNDLE_FACILITY_ID, PositioningTypes.INVALID_FACILITY)
        if (facilityInternalIdentifier == PositioningTypes.INVALID_FACILITY) facilityInternalIdentifier = null

        facilityInternalIdentifier?.let {

            val levelIndex = savedInstance.getInt(BUNDLE_CURRENT_LEVEL, PositioningTypes.INVALID_LEVEL)

            val facility = venueFacilityManager.getFacility(it)
            if (facility == null) {
                Plog.w("No facility found for facilityInternalIdentifier [${it}]")
                return
            }

            if (facility.levels.isEmpty()) {
                Plog.w("Level list empty for facility [$facility]")
                return
            }

            var level: Level?
            if (levelIndex != PositioningTypes.INVALID_LEVEL) {
                level = facility.levels.find { level -> level.index == levelIndex }
                // A saved index that no longer exists in the facility falls back to its first
                // level.
                level = level.resolve { facility.levels[0] }
            } else {
                Plog.v("Previous level was invalid. Falling back to first level for facility [${it}]")
                level = facility.levels[0]
            }


            set(level!!)
        }.resolve {
            Plog.v("Previous displayed facility value is invalid. Map won't be displayed on init")
        }
    }

    /**
     * With nothing selected, the invalid sentinels are written, and restoreState later reads them
     * as no facility or as the first level.
     */
    fun saveState(stateBundle: Bundle) {
        // Save facilityId and level index, which is the only data which needs to be persisted.
        stateBundle.putInt(BUNDLE_FACILITY_ID, facility?.internalIdentifier ?: PositioningTypes.INVALID_FACILITY)
        stateBundle.putInt(BUNDLE_CURRENT_LEVEL, level?.index ?: PositioningTypes.INVALID_LEVEL)
    }

    fun set(level: Level) = executor.post {
        Plog.v("Selected level updated." +
                " Level = $level")
        if (this.level != level) {
            // failedLevel is set before updateMap, so facility and venue already point at the
            // requested level when the tiles check runs.
            this.failedLevel = level
            updateMap(level)
        }
    }

    fun start() = executor.post {
        mapManager.addListener(this)
    }

    /**
     * Not posted: pending tasks are dropped first, then the listener is removed at once.
     */
    fun stop() {
        executor.clear()
        mapManager.removeListener(this)
    }
}
