/*
 * Declares the usage events the SDK records, one method per event kind, and leaves queueing and
 * sending to the implementation. The map-display event is overloaded by what is shown, from site
 * down to POI.
 */
package com.brabevel.core.analytics

import com.brabevel.ActionStatus
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware

/**
 * Usage events of the SDK, sent with the content server's analytics.
 */
interface AnalyticsManager {
    fun addDisplayMapEvent(site: Site)
    fun addDisplayMapEvent(building: Building)
    fun addDisplayMapEvent(level: Level)
    fun addDisplayMapEvent(poi: Poi)
    fun addBannerDismissedEvent(appName: String)
    fun addBannerTappedEvent(appName: String)
    /**
     * All four parameters are nullable, so the event can be recorded with whatever origin,
     * destination and path the caller has.
     */
    fun addGetDirectionsEvent(fromString: String?, fromLocation: LocationAware?, toPoi: Poi?, path: Path?)
    fun addMapInteractionEvent(siteId: Int?, buildingId: Int?, levelId: Int?)
    fun addPathSessionFailedToInitialise(fromString: String?, fromLocation: LocationAware?, toPoi: LocationAware?)
    fun addPoiInteractionEvent(poi: Poi, action: PTRPoiInteractionEventAction, origin: PTRPoiEventOrigin)
    fun addQuickAccessEvent(actionStatus: ActionStatus, category: String, latency: Int)
    fun addSDKUseEvent()
}
