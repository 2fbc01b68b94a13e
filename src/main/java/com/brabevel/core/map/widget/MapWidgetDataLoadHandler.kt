/*
 * Decides when the map, POI, graph and wall data needed to show a venue, facility or level are
 * present, and tells registered listeners about success, timeout or error. Each public check call
 * resets any running check and posts doCheck to the executor. doCheck registers a DataManager
 * listener, starts loading the venue and tests availability at once. If data is still missing,
 * end-of-processing events retest the same selection, and one delayed task retests after the
 * timeout. Listener callbacks also run on the executor, and the stored DataManager listener is
 * shared state guarded by its own lock.
 */
package com.brabevel.core.map.widget

import com.brabevel.TaskExecutor
import com.brabevel.GraphManager
import com.brabevel.ListenerDispatcher
import com.brabevel.WallManager
import com.brabevel.core.dataaccess.models.DataType
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.MapManager
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Venue
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Extends PTRAdvertiserImpl, so Listener instances register on this object and
 * ListenerDispatcher.dispatch(this) reaches them; timeoutInSeconds defaults to 10.
 */
internal class MapWidgetDataLoadHandler(
    private val dataManager: DataManager,
    private val mapManager: MapManager,
    private val poiManager: PoiManager,
    private val graphManager: GraphManager,
    private val wallManager: WallManager,
    private val timeoutInSeconds: Long = DATA_LOAD_TIMEOUT_IN_SECONDS) : PTRAdvertiserImpl<MapWidgetDataLoadHandler.Listener>() {

    companion object {
        private const val DATA_LOAD_TIMEOUT_IN_SECONDS = 10L
    }

    /**
     * Each callback is posted to the executor. onError always receives a list holding exactly one
     * DataType, the one that failed.
     */
    interface Listener {
        fun onSuccess(level: Level)
        fun onError(selection: DataStateSelection, level: Level, errorType: List<DataType>)
        fun onTimeOut(level: Level)
    }

    /**
     * At most one listener is stored, and every read or write goes through
     * dataManagerListenerLock.
     */
    private var dataManagerListener: DataManager.Listener? = null
    internal val executor = TaskExecutor(MapWidgetDataLoadHandler::class.java.toString())
    /**
     * Set to true only when doCheck starts on the executor and cleared only by reset, so it also
     * decides whether reset does any work.
     */
    private val dataCheckActive = AtomicBoolean(false)
    private val dataManagerListenerLock = Object()


    /**
     * Removes the DataManager listener first, so later events cannot report again, then picks the
     * level to report. It uses the selection's level, else its facility's first level, else the
     * venue's first facility's first level. An empty facility or level list throws here. For
     * example, a facility-only selection reports facility.levels[0].
     */
    private fun advertiseDataLoadSuccess(selection: DataStateSelection) {

        Plog.i("All data types to display map is available.")

        synchronized(dataManagerListenerLock) {
            dataManagerListener?.let {
                dataManager.removeListener(it)
            }
        }
        ListenerDispatcher.dispatch(this) {
            executor.execute {
                val level = selection.level
                val facility = selection.facility

                when {
                    level != null -> it.onSuccess(level)
                    facility != null -> it.onSuccess(facility.levels[0])
                    else -> it.onSuccess(selection.venue.facilities.first().levels.first())
                }
            }
        }

        reset()
    }

    /**
     * Unlike success and error, this neither removes the DataManager listener nor calls reset.
     * dataCheckActive stays true, and a later successful end-of-processing event can still report
     * onSuccess after onTimeOut.
     */
    private fun advertiseDataLoadTimedOut(selection: DataStateSelection) {
        Plog.w("Data load timed out. Still loading after $timeoutInSeconds seconds")
        ListenerDispatcher.dispatch(this) {
            executor.execute {
                it.onTimeOut(selection.effectiveLevel)
            }
        }
    }

    private fun checkHasGraphData(selection: DataStateSelection) = graphManager.hasContent(selection.venue).also {
        Plog.v("Graph availability for selection |$selection| is $it")
    }

    /**
     * Without a facility, the whole venue is checked through hasContentForVenue. With a facility
     * but no level, tiles of its first level are checked; otherwise tiles of the selected level.
     */
    private fun checkHasMapData(selection: DataStateSelection): Boolean {

        val facility = selection.facility
        val level = selection.level

        val hasData = when {
            facility == null -> mapManager.hasContentForVenue(selection.venue, true)
            level == null -> mapManager.hasTiles(facility.internalIdentifier, facility.levels.first().index)
            else -> mapManager.hasTiles(facility.internalIdentifier, level.index)
        }

        Plog.v("Map availability for selection |$selection| is $hasData")
        return hasData
    }

    private fun checkHasPoiData(selection: DataStateSelection) = poiManager.hasContentForVenue(selection.venue).also {
        Plog.v("Poi availability for selection |$selection| is $it")
    }

    private fun checkHasWallData(selection: DataStateSelection) = wallManager.hasContent(selection.venue).also {
        Plog.v("Wall availability for selection |$selection| is $it")
    }

    /**
     * Tests map, POI, graph, then walls, and returns false at the first missing type, so later
     * managers are neither queried nor logged on that pass.
     */
    private fun checkIsDataAvailableForSelection(selection: DataStateSelection): Boolean {

        if (!checkHasMapData(selection)) {
            return false
        }

        if (!checkHasPoiData(selection)) {
            return false
        }

        if (!checkHasGraphData(selection)) {
            return false
        }

        return checkHasWallData(selection)
    }

    /**
     * Runs on the executor thread. The immediate test covers data that is already stored;
     * otherwise one retest runs timeoutInSeconds later, so 10 s becomes 10000 ms.
     */
    private fun doCheck(selection: DataStateSelection) {
        dataCheckActive.set(true)

        // The listener is registered before loading starts, so end-of-processing events caused by
        // this load cannot be missed.
        dataManager.addListener(getDataManagerListener(selection))
        dataManager.loadDataForVenue(selection.venue)

        var result = checkIsDataAvailableForSelection(selection)

        if (result) {
            advertiseDataLoadSuccess(selection)
        } else {
            // This delayed task is the only path to onTimeOut; DataManager events arriving before
            // it runs can report success earlier.
            executor.postDelayed(TimeUnit.SECONDS.toMillis(timeoutInSeconds)) {
                result = checkIsDataAvailableForSelection(selection)
                if (result) {
                    advertiseDataLoadSuccess(selection)
                } else {
                    advertiseDataLoadTimedOut(selection)
                }
            }
        }
    }

    private fun getDataManagerListener(
        selection: DataStateSelection): DataManager.Listener {

        synchronized(dataManagerListenerLock) {
            // Removes and replaces any stored listener under the lock. The returned instance is
            // the stored one, so later removals target it.
            dataManagerListener?.let {
                dataManager.removeListener(it)
            }
            dataManagerListener = object : DataManager.Listener {
                override fun onDataManagerStartDataManagementForVenue(venue: Venue, isOnline: Boolean) {}

                override fun onDataManagerCompleteAllForVenue(venue: Venue, isOnline: Boolean, isSuccessful: Boolean, errors: MutableList<ErrorMessage>?) {}

                override fun onDataManagerBeginProcessingDataForVenue(venue: Venue, type: DataType?, isOnline: Boolean) {}

                override fun onDataManagerReadyForVenue(venue: Venue) {}

                override fun onDataManagerBeginProcessingMapUpdateForVenue(venue: Venue, facility: Facility, level: Level, type: DataType?, isOnline: Boolean) {}

                // Only updates for a level matching the selection count. Any failure here is
                // reported as a Maps error whether online or offline, unlike the POI, graph and
                // wall handling below.
                override fun onDataManagerEndProcessingMapUpdateForVenue(venue: Venue, facility: Facility, level: Level, type: DataType?, isOnline: Boolean, isSuccessful: Boolean, errors: MutableList<ErrorMessage>?) {
                    if (!selection.checkMatches(level)) {
                        Plog.v("Updated map for level does not match the selection. Selection = |$selection|, Level = |$level|")
                        return
                    }

                    if (isSuccessful) {
                        if (checkIsDataAvailableForSelection(selection)) {
                            advertiseDataLoadSuccess(selection)
                        }
                    } else {
                        notifyDataManagementFailed(DataType.Maps, selection)
                    }
                }

                override fun onDataManagerEndProcessingDataForVenue(venue: Venue, dataType: DataType, isOnline: Boolean, isSuccessful: Boolean, errors: MutableList<ErrorMessage>?) {
                    Plog.v("Data Type updated for venue = |$venue|, DataType = $dataType, isSuccessful = $isSuccessful ")

                    // not of interest if it isn't related to the same selection
                    if (!selection.checkMatches(venue)) {
                        Plog.v("Processed data for venue does not match the selection. Selection = |$selection|, Venue = |$venue|. DataType = $dataType")
                        return
                    }

                    // Only POI, graph and wall results change the outcome here; other data types
                    // are just logged, and map tiles are handled by the map update callback above.
                    when (dataType) {
                        DataType.Poi,
                        DataType.Graph,
                        DataType.Walls -> {
                            if (isSuccessful) {
                                if (checkIsDataAvailableForSelection(selection)) {
                                    advertiseDataLoadSuccess(selection)
                                }
                            } else {
                                // An offline failure is only logged and the listener stays
                                // registered, so a later online result or the timeout decides the
                                // outcome.
                                if (isOnline) {
                                    notifyDataManagementFailed(dataType, selection)
                                } else {
                                    Plog.w("Offline data management failed for data type $dataType, " +
                                            "selection = $selection. Won't trigger data management failed until online data")
                                }
                            }
                        }
                        else -> {
                            Plog.v("DataType processed = $dataType, isSuccessful = $isSuccessful, isOnline = $isOnline")
                        }
                    }
                }
            }

            return dataManagerListener!!
        }
    }

    /**
     * Mirrors the success path: it detaches the DataManager listener, reports the failed type with
     * the selection's effective level, then resets.
     */
    private fun notifyDataManagementFailed(type: DataType, selection: DataStateSelection) {
        Plog.e("Data Management failed for type = |$type|")
        synchronized(dataManagerListenerLock) {
            dataManagerListener?.let {
                dataManager.removeListener(it)
            }
        }

        ListenerDispatcher.dispatch(this) {
            executor.execute {
                it.onError(selection, selection.effectiveLevel, listOf(type))
            }
        }

        reset()
    }

    @Synchronized
    private fun reset() {
        if (dataCheckActive.compareAndSet(true, false)) {
            executor.cancel()
            synchronized(dataManagerListenerLock) {
                dataManagerListener?.let {
                    dataManager.removeListener(it)
                    dataManagerListener = null
                }
            }
        }
    }

    /**
     * Resets any running check, then posts the new one. dataCheckActive stays false until doCheck
     * runs on the executor, so isDataCheckActive can briefly return false after this call.
     */
    @Synchronized
    fun check(venue: Venue) {
        reset()
        executor.post { doCheck(DataStateSelection(venue)) }
    }

    @Synchronized
    fun isDataCheckActive(): Boolean = dataCheckActive.get()

    @Synchronized
    fun check(facility: Facility) {
        reset()
        executor.post { doCheck(DataStateSelection(facility)) }
    }

    @Synchronized
    fun check(level: Level) {
        reset()
        executor.post { doCheck(DataStateSelection(level)) }
    }
}
