/*
 * Models each deep link request as a subclass of a sealed base that fixes its
 * PTRDeepLinkActionType, so code can branch on either the class or the type. Payloads are
 * PTRDeepLinkLocation values; the pathfinding and static path actions accept any location kind.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

/**
 * What a deep link asks the map to do, with the link it came from.
 */
sealed class PTRDeepLinkAction(val type: PTRDeepLinkActionType) {
    /**
     * No constructor sets it, so it stays empty until it is assigned after the action is built.
     */
    var url: String = ""
}

class PTRDeepLinkSiteAction(val site: PTRDeepLinkSiteLocation) : PTRDeepLinkAction(PTRDeepLinkActionType.site)

class PTRDeepLinkBuildingAction(val building: PTRDeepLinkBuildingLocation) :
    PTRDeepLinkAction(PTRDeepLinkActionType.building)

class PTRDeepLinkLevelAction(val level: PTRDeepLinkLevelLocation) : PTRDeepLinkAction(PTRDeepLinkActionType.level)

class PTRDeepLinkPoiAction(val poi: PTRDeepLinkPoiLocation) : PTRDeepLinkAction(PTRDeepLinkActionType.poi)

class PTRDeepLinkCoordinateAction(val coordinate: PTRDeepLinkCoordinateLocation) :
    PTRDeepLinkAction(PTRDeepLinkActionType.coordinate)

class PTRDeepLinkCategoryAction(val site: PTRDeepLinkSiteLocation, val categoryName: String) :
    PTRDeepLinkAction(PTRDeepLinkActionType.category)

class PTRDeepLinkPathfindingAction(val destinationLocation: PTRDeepLinkLocation) :
    PTRDeepLinkAction(PTRDeepLinkActionType.pathfinding)

/**
 * Takes both ends of the path, where the pathfinding action takes only the destination.
 */
class PTRDeepLinkStaticPathAction(val sourceLocation: PTRDeepLinkLocation, val destinationLocation: PTRDeepLinkLocation) :
    PTRDeepLinkAction(PTRDeepLinkActionType.staticPath)
