/*
 * Records analytics events by forwarding them to a native core library through `NativeCore.call`,
 * tagging each call with this instance's `cppSharedPtr` handle. Each public event method wraps its
 * native call in `executor.runOnBackground`. Before forwarding, it turns model objects into their
 * native handles, enums into their integer `type`, and missing ids into
 * `PositioningTypes.INVALID_INTEGER`. The class also listens for search events and turns "show POI
 * detail" actions into POI interaction events. The companion object loads the native library when
 * the class is initialised, before any of these calls can run.
 */
package com.brabevel.core.analytics

import com.brabevel.ActionStatus
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.PointrExecutor

class AnalyticsManagerImpl internal constructor(private val cppSharedPtr: CppSharedPtr) : AnalyticsManager, SearchEventsListener {

    /**
     * Each private bridge below sends a string key and its arguments to `NativeCore.call` and
     * returns nothing; the first argument is always this manager's native handle.
     */
    private fun addDisplayMapEvent0(cppSharedPtr: CppSharedPtr, siteId: Int, buildingId: Int, levelId: Int, poi: CppSharedPtr?) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addDisplayMapEvent0", cppSharedPtr, siteId, buildingId, levelId, poi) }
    private fun addBannerDismissedEvent0(cppSharedPtr: CppSharedPtr, appName: String) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addBannerDismissedEvent0", cppSharedPtr, appName) }
    private fun addBannerTappedEvent0(cppSharedPtr: CppSharedPtr, appName: String) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addBannerTappedEvent0", cppSharedPtr, appName) }
    private fun addGetDirectionsEvent0(cppSharedPtr: CppSharedPtr, fromString: String?, fromLocation: CppSharedPtr?, toPoi: CppSharedPtr?, path: CppSharedPtr?) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addGetDirectionsEvent0", cppSharedPtr, fromString, fromLocation, toPoi, path) }
    private fun addMapInteractionEvent0(cppSharedPtr: CppSharedPtr, siteId: Int, buildingId: Int, levelId: Int) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addMapInteractionEvent0", cppSharedPtr, siteId, buildingId, levelId) }
    private fun addPathSessionFailedToInitialise0(cppSharedPtr: CppSharedPtr, fromString: String?, fromLocation: CppSharedPtr?, toPoi: CppSharedPtr?) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addPathSessionFailedToInitialise0", cppSharedPtr, fromString, fromLocation, toPoi) }
    private fun addPoiInteractionEvent0(cppSharedPtr: CppSharedPtr, poi: CppSharedPtr, action: Int, origin: Int) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addPoiInteractionEvent0", cppSharedPtr, poi, action, origin) }
    private fun addQuickAccessEvent0(cppSharedPtr: CppSharedPtr, actionStatus: Int, category: String, latency: Int) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addQuickAccessEvent0", cppSharedPtr, actionStatus, category, latency) }
    private fun addSDKUseEvent0(cppSharedPtr: CppSharedPtr) { multiplatform.NativeCore.call("AnalyticsManagerImpl.addSDKUseEvent0", cppSharedPtr) }

    /**
     * Every event method below posts its native call here rather than calling native code on the
     * caller's thread.
     */
    private val executor = PointrExecutor("AnalyticsManagerImpl")

    override fun addDisplayMapEvent(site: Site) {
        // A site-level display event leaves the building and level slots as `INVALID_INTEGER` and
        // sends no POI handle.
        executor.runOnBackground { addDisplayMapEvent0(cppSharedPtr, site.internalIdentifier, PositioningTypes.INVALID_INTEGER, PositioningTypes.INVALID_INTEGER, null) }
    }

    override fun addDisplayMapEvent(building: Building) {
        // The site id comes from the building's parent site; only the level slot is left invalid.
        executor.runOnBackground { addDisplayMapEvent0(cppSharedPtr, building.site!!.internalIdentifier, building.internalIdentifier, PositioningTypes.INVALID_INTEGER, null) }
    }

    override fun addDisplayMapEvent(level: Level) {
        // The level is sent by its `index`, not by an internal identifier, and its site and
        // building ids are read by walking up level, then building, then site.
        executor.runOnBackground { addDisplayMapEvent0(cppSharedPtr, level.building!!.site!!.internalIdentifier, level.building!!.internalIdentifier, level.index, null) }
    }

    override fun addDisplayMapEvent(poi: Poi) {
        executor.runOnBackground {
            // A POI fills every slot: site, building and level index from its location, plus its
            // own native handle as the last argument.
            addDisplayMapEvent0(
                cppSharedPtr,
                poi.location.site!!.internalIdentifier,
                poi.location.building!!.internalIdentifier,
                poi.location.level!!.index,
                poi.cppSharedPtr
            )
        }
    }

    /**
     * Records a banner dismissed event for [appName] on the background executor.
     * @param appName application name which should be associated with Banner Dismissed Events
     */
    override fun addBannerDismissedEvent(appName: String) {
        // The call is queued; the event is recorded when the executor runs the block, not when
        // this method returns.
        executor.runOnBackground { addBannerDismissedEvent0(cppSharedPtr, appName) }
    }

    override fun addBannerTappedEvent(appName: String) {
        executor.runOnBackground { addBannerTappedEvent0(cppSharedPtr, appName) }
    }

    override fun addGetDirectionsEvent(
        fromString: String?,
        fromLocation: LocationAware?,
        toPoi: Poi?,
        path: Path?
    ) {
        // Each nullable model is passed as a null handle when absent, through `?.cppSharedPtr`.
        executor.runOnBackground {
            addGetDirectionsEvent0(
                cppSharedPtr,
                fromString,
                fromLocation?.cppSharedPtr,
                toPoi?.cppSharedPtr,
                path?.cppSharedPtr
            )
        }
    }

    override fun addMapInteractionEvent(siteId: Int?, buildingId: Int?, levelId: Int?) {
        executor.runOnBackground {
            // Each null id becomes `INVALID_INTEGER`; for example, `addMapInteractionEvent(3,
            // null, null)` sends `(3, INVALID_INTEGER, INVALID_INTEGER)`.
            addMapInteractionEvent0(
                cppSharedPtr,
                siteId ?: PositioningTypes.INVALID_INTEGER,
                buildingId ?: PositioningTypes.INVALID_INTEGER,
                levelId ?: PositioningTypes.INVALID_INTEGER
            )
        }
    }

    override fun addPathSessionFailedToInitialise(
        fromString: String?,
        fromLocation: LocationAware?,
        toPoi: LocationAware?
    ) {
        executor.runOnBackground {
            // The start and destination are passed as native handles, or as null when absent.
            addPathSessionFailedToInitialise0(
                cppSharedPtr,
                fromString,
                fromLocation?.cppSharedPtr,
                toPoi?.cppSharedPtr
            )
        }
    }

    override fun addPoiInteractionEvent(
        poi: Poi,
        action: PTRPoiInteractionEventAction,
        origin: PTRPoiEventOrigin
    ) {
        executor.runOnBackground {
            // The action and origin enums are sent as their integer `type` values, which the
            // native side receives as plain ints.
            addPoiInteractionEvent0(
                cppSharedPtr,
                poi.cppSharedPtr,
                action.type,
                origin.type
            )
        }
    }

    override fun addQuickAccessEvent(actionStatus: ActionStatus, category: String, latency: Int) {
        // The action status is sent as its integer `type`, and latency is passed through
        // unchanged.
        executor.runOnBackground { addQuickAccessEvent0(cppSharedPtr, actionStatus.type, category, latency) }
    }

    override fun addSDKUseEvent() {
        executor.runOnBackground { addSDKUseEvent0(cppSharedPtr) }
    }

    override fun onSearchEventForPoiWithOrigin(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel, origin: PTRPoiEventOrigin) {
        executor.runOnBackground {
            // Only `ShowPoiDetail` produces an event; every other search action is dropped. The
            // nested `addPoiInteractionEvent` call queues a second background task, so the native
            // call runs one hop later.
            if (action == PTRSearchAction.ShowPoiDetail) {
                addPoiInteractionEvent(poiDetailsModel.poi, PTRPoiInteractionEventAction.Selected, origin)
            }
        }
    }

    companion object {
        /**
         * This runs once, when the class is initialised, so the native library is present before
         * any instance issues a `NativeCore.call`.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
