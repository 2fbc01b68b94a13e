/*
 * Declares the point-of-interest query interface, scoped by site, building or level, with
 * listeners told when a site's POIs change. Queries come as overload ladders: scope alone, scope
 * plus type filters, and scope plus type filters plus a proximity-sort flag. The implementation
 * routes the shorter forms to the longer ones with an empty type list. Lookups return nullable
 * containers or POIs, while searches declare a non-null container.
 */
package com.brabevel.core.management

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware

interface PoiManager : Advertiser<PoiManager.Listener> {

    interface Listener : PTRListener {
        /**
         * Unlike the other manager listeners, this callback has no default body, so every listener
         * must implement it.
         */
        fun onPoiManagerChangedPoisForSite(site: Site)
    }

    /**
     * This is a property, but the implementation computes it on every read.
     */
    val categories: List<PoiCategory?>

    fun getPois(site: Site): PoiContainer?

    fun getPois(site: Site, types: List<String?>): PoiContainer?

    fun getPois(site: Site, types: List<String?>, shouldSortByProximity: Boolean): PoiContainer?

    fun getPois(site: Site, building: Building? = null, poiCategory: PoiCategory): List<Poi>

    /**
     * The building overloads mirror the site ones, and the level overloads follow the same
     * pattern.
     */
    fun getPois(building: Building): PoiContainer?

    fun getPois(building: Building, types: List<String?>): PoiContainer?

    fun getPois(building: Building, types: List<String?>, shouldSortByProximity: Boolean): PoiContainer?

    fun getPois(level: Level): PoiContainer?

    fun getPois(level: Level, types: List<String?>): PoiContainer?

    fun getPois(level: Level, types: List<String?>, shouldSortByProximity: Boolean): PoiContainer?

    fun getPoisWithName(site: Site, name: String): PoiContainer?

    fun getPoisWithName(building: Building, name: String): PoiContainer?

    fun getPoisWithName(level: Level, name: String): PoiContainer?

    fun getAllPoiTypes(site: Site): List<String?>

    /**
     * Returns null when the site has no POI with this identifier. The external-identifier lookup
     * below behaves the same way.
     */
    fun getPoiByIdentifier(site: Site, poiIdentifier: String): Poi?

    fun getPoiByExternalIdentifier(site: Site, poiExternalIdentifier: String): Poi?

    fun searchPois(site: Site, searchString: String): PoiContainer

    /**
     * Search results are declared non-null, unlike the getPois overloads, so callers skip a null
     * check here.
     */
    fun searchPois(site: Site, searchString: String, types: List<String?>): PoiContainer

    fun searchPois(building: Building, searchString: String): PoiContainer

    fun searchPois(building: Building, searchString: String, types: List<String?>): PoiContainer

    fun hasContentForSite(site: Site): Boolean

    fun getCategories(building: Building): List<PoiCategory?>

    /**
     * Takes a location-aware object rather than a site, so this query has no explicit scope.
     */
    fun getFarthestPoi(locationAware: LocationAware): Poi?
}
