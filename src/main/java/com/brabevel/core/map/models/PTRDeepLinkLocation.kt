/*
 * Describes a deep-linked place as a sealed hierarchy in which each subclass fixes its
 * PTRDeepLinkLocationType and adds the identifiers its kind needs on top of the site's. Being data
 * classes, the subclasses compare and hash by value.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

/**
 * A place named by a deep link.
 */
sealed class PTRDeepLinkLocation(val type: PTRDeepLinkLocationType) {
    abstract val siteInternalIdentifier: Int
}

data class PTRDeepLinkSiteLocation(override val siteInternalIdentifier: Int) :
    PTRDeepLinkLocation(PTRDeepLinkLocationType.site)

data class PTRDeepLinkBuildingLocation(override val siteInternalIdentifier: Int, val buildingInternalIdentifier: Int) :
    PTRDeepLinkLocation(PTRDeepLinkLocationType.building)

/**
 * levelIndex is the level's index within the building, not an identifier.
 */
data class PTRDeepLinkLevelLocation(
    override val siteInternalIdentifier: Int,
    val buildingInternalIdentifier: Int,
    val levelIndex: Int
) : PTRDeepLinkLocation(PTRDeepLinkLocationType.level)

/**
 * The POI is named by a String identifier, where the other parts use Int.
 */
data class PTRDeepLinkPoiLocation(override val siteInternalIdentifier: Int, val poiInternalIdentifier: String) :
    PTRDeepLinkLocation(PTRDeepLinkLocationType.poi)

data class PTRDeepLinkCoordinateLocation(
    override val siteInternalIdentifier: Int,
    val buildingInternalIdentifier: Int,
    val levelIndex: Int,
    val latitude: Double,
    val longitude: Double
) : PTRDeepLinkLocation(PTRDeepLinkLocationType.coordinate)
