package com.brabevel.core.analytics

import com.brabevel.core.management.Pointr
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware

/**
 * Adds a SDK use event
 */
fun notifySDKUse() {
    // With no Pointr instance, or when it is not RUNNING, the event is discarded rather than
    // queued. The other helpers here follow the same rule.
    val pointr = Pointr.getPointr() ?: return
    if (pointr.state != Pointr.State.RUNNING) {
        return
    }
    pointr.analyticsManager.addSDKUseEvent()
}

/**
 * Adds a map interaction event for the given site, building and level, if Pointr is running.
 */
fun addMapInteractionEvent(siteId: Int? = null, buildingId: Int? = null, levelId: Int? = null) {
    val pointr = Pointr.getPointr() ?: return
    if (pointr.state != Pointr.State.RUNNING) {
        return
    }
    pointr.analyticsManager.addMapInteractionEvent(siteId, buildingId, levelId)
}

/**
 * Adds a get directions event.
 */
fun notifyGetDirectionsEvent(
    fromString: String?,
    fromLocation: LocationAware?,
    toPoi: Poi?,
    path: Path?
) {
    val pointr = Pointr.getPointr() ?: return
    if (pointr.state != Pointr.State.RUNNING) {
        return
    }
    pointr.analyticsManager.addGetDirectionsEvent(fromString, fromLocation, toPoi, path)
}

/**
 * Adds an event where path session failed to initialise.
 * Falls back to the current calculated location when no start location is given.
 */
fun notifyPathSessionFailedToInitialise(
    fromString: String?,
    fromLocation: LocationAware?,
    toPoi: LocationAware?
) {
    val pointr = Pointr.getPointr() ?: return
    if (pointr.state != Pointr.State.RUNNING) {
        return
    }
    // A missing start falls back to the current calculated location. If positionManager or that
    // location is null, null is sent.
    pointr.analyticsManager.addPathSessionFailedToInitialise(
        fromString,
        fromLocation ?: pointr.positionManager?.currentCalculatedLocation,
        toPoi
    )
}
