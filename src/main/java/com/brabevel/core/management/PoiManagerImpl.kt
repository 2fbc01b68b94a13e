/*
 * Implements the POI query interface by forwarding each call to a native manager through
 * shared-pointer handles and named NativeCore calls. Every public query with its own bridge call
 * first records SDK use. It then passes this manager's handle, the site, building or level handle,
 * and any filters to a private bridge function. A returned handle is wrapped in PoiContainer or
 * Poi. For the lookups, a null handle logs a warning and yields null. Shorter overloads delegate
 * with an empty type list. The companion loads the native library when the class initialises.
 */
package com.brabevel.core.management

import android.util.Log
import com.brabevel.NativeManagerBase
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse
import java.util.Collections

/**
 * The handle passed to NativeManagerBase is the cppSharedPtr that every bridge call below sends as
 * its manager argument.
 */
internal class PoiManagerImpl(cppPoiManager: CppSharedPtr) :
    NativeManagerBase<PoiManager.Listener>(cppPoiManager), PoiManager {
    /**
     * Nothing is cached: each read records SDK use and fetches the whole category list from native
     * code again.
     */
    override val categories: List<PoiCategory?>
        get() {
            notifySDKUse()
            return getCategories0(cppSharedPtr)
        }

    /**
     * Trace: getPois(site) calls getPois(site, []), which calls getPoisForSite0(manager,
     * siteHandle, []). The SDK use is therefore recorded once, in the two-argument overload.
     */
    override fun getPois(site: Site): PoiContainer? {
        return getPois(site, Collections.emptyList())
    }

    override fun getPoisWithName(site: Site, name: String): PoiContainer? {
        notifySDKUse()
        val cppPois: CppSharedPtr? = getPoisForSiteWithName0(cppSharedPtr, site.cppSharedPtr, name)
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        // A null native handle gives a null container. The orElse block logs a warning and yields
        // null, so callers receive null, not an empty container.
        return container.orElse { Log.w("PoiManagerImpl", "No pois with the given name in site"); null }
    }

    override fun searchPois(site: Site, searchString: String): PoiContainer {
        return searchPois(site, searchString, Collections.emptyList())
    }

    override fun getPois(site: Site, types: List<String?>): PoiContainer? {
        notifySDKUse()
        // The type list goes to native code unchanged, and its entries may themselves be null.
        val cppPois: CppSharedPtr? = getPoisForSite0(cppSharedPtr, site.cppSharedPtr, types)
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No pois in site"); null }
    }

    override fun searchPois(site: Site, searchString: String, types: List<String?>): PoiContainer {
        notifySDKUse()
        // The bridge casts to a non-null CppSharedPtr, so a null native result throws at that
        // cast. This method therefore returns a container or throws, but never returns null.
        return PoiContainer(
            searchPoisInSite0(
                cppSharedPtr,
                site.cppSharedPtr,
                searchString,
                types
            )
        )
    }

    /**
     * This overload uses the building-scoped bridge getCategories1 and, like the categories
     * property, recomputes the list on each call.
     */
    override fun getCategories(building: Building): List<PoiCategory?> {
        notifySDKUse()
        return getCategories1(cppSharedPtr, building.cppSharedPtr)
    }

    /**
     * Delegates with an empty type list, so the SDK use is recorded only in the three-argument
     * search.
     */
    override fun searchPois(building: Building, searchString: String): PoiContainer {
        return searchPois(building, searchString, Collections.emptyList())
    }

    override fun getPoisWithName(building: Building, name: String): PoiContainer? {
        notifySDKUse()
        // The name goes to native code as given; matching rules live on the native side.
        val cppPois: CppSharedPtr? =
            getPoisForBuildingWithName0(cppSharedPtr, building.cppSharedPtr, name)
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No pois with the given name in building"); null }
    }

    /**
     * Same shape as the site search: no null check, and a null native result fails at the bridge
     * cast.
     */
    override fun searchPois(
        building: Building,
        searchString: String,
        types: List<String?>
    ): PoiContainer {
        notifySDKUse()
        return PoiContainer(
            searchPoisInBuilding0(
                cppSharedPtr,
                building.cppSharedPtr,
                searchString,
                types
            )
        )
    }

    override fun getPois(
        site: Site,
        types: List<String?>,
        shouldSortByProximity: Boolean
    ): PoiContainer? {
        notifySDKUse()
        // The sort flag is passed through untouched; any ordering is done natively before the
        // handle comes back.
        val cppPois: CppSharedPtr? = getPoisForSiteWithShouldSortByProximity0(
            cppSharedPtr,
            site.cppSharedPtr,
            types,
            shouldSortByProximity
        )
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        // Each overload logs its own warning text, so a log line shows which scope and query came
        // back empty.
        return container.orElse { Log.w("PoiManagerImpl", "No sorted pois in site"); null }
    }

    override fun getPoisWithName(level: Level, name: String): PoiContainer? {
        notifySDKUse()
        val cppPois: CppSharedPtr? = getPoisForLevelWithName0(cppSharedPtr, level.cppSharedPtr, name)
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No pois with the given name in level"); null }
    }

    /**
     * Delegates with an empty list; SDK use is recorded in the two-argument building overload.
     */
    override fun getPois(building: Building): PoiContainer? {
        return getPois(building, Collections.emptyList())
    }

    override fun getPois(building: Building, types: List<String?>): PoiContainer? {
        notifySDKUse()
        val cppPois: CppSharedPtr? =
            getPoisForBuilding0(cppSharedPtr, building.cppSharedPtr, types)
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No pois in building"); null }
    }

    /**
     * Building counterpart of the sorted site query, with the same null-to-warning handling.
     */
    override fun getPois(
        building: Building,
        types: List<String?>,
        shouldSortByProximity: Boolean
    ): PoiContainer? {
        notifySDKUse()
        val cppPois: CppSharedPtr? = getPoisForBuildingWithShouldSortByProximity0(
            cppSharedPtr, building.cppSharedPtr, types, shouldSortByProximity
        )
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No sorted pois in building"); null }
    }

    /**
     * The null default for building comes from the interface declaration, since an override cannot
     * redeclare it.
     */
    override fun getPois(site: Site, building: Building?, poiCategory: PoiCategory): List<Poi> {
        notifySDKUse()
        // This query returns a List<Poi> straight from native code, with no container and no
        // warning. The safe call sends a null handle when no building is given.
        return getPoisForCategory0(
            cppSharedPtr, site.cppSharedPtr,
            building?.cppSharedPtr,
            poiCategory.cppSharedPtr
        )
    }

    /**
     * Trace: getPois(level) goes to getPoisForLevel0(manager, levelHandle, []). A null result logs
     * "No pois in level" and returns null.
     */
    override fun getPois(level: Level): PoiContainer? {
        return getPois(level, Collections.emptyList())
    }

    override fun getPois(level: Level, types: List<String?>): PoiContainer? {
        notifySDKUse()
        val cppPois: CppSharedPtr? = getPoisForLevel0(cppSharedPtr, level.cppSharedPtr, types)
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No pois in level"); null }
    }

    /**
     * Level counterpart of the sorted site query; the flag and the type list are forwarded
     * unchanged.
     */
    override fun getPois(
        level: Level,
        types: List<String?>,
        shouldSortByProximity: Boolean
    ): PoiContainer? {
        notifySDKUse()
        val cppPois: CppSharedPtr? = getPoisForLevelWithShouldSortByProximity0(
            cppSharedPtr,
            level.cppSharedPtr,
            types,
            shouldSortByProximity
        )
        val container = if (cppPois != null) PoiContainer(cppPois) else null
        return container.orElse { Log.w("PoiManagerImpl", "No sorted pois in level"); null }
    }

    /**
     * Overrides a base-class hook by sending the manager and listener handles to the native call
     * keyed "PoiManagerImpl.a". It casts the result to a non-null CppSharedPtr.
     */
    protected override fun a(
        manager: CppSharedPtr,
        listener: PoiManager.Listener
    ): CppSharedPtr = multiplatform.NativeCore.call("PoiManagerImpl.a", manager, listener) as CppSharedPtr

    /**
     * Each private bridge below passes its arguments to NativeCore.call under a string key and
     * casts the untyped result to its declared type. A result of another type fails at the cast
     * with ClassCastException.
     */
    private fun getPoisForBuilding0(
        manager: CppSharedPtr,
        building: CppSharedPtr,
        types: List<String?>
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForBuilding0", manager, building, types) as CppSharedPtr?

    private fun getPoisForLevelWithName0(
        manager: CppSharedPtr,
        level: CppSharedPtr,
        name: String?
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForLevelWithName0", manager, level, name) as CppSharedPtr?

    private fun getPoisForCategory0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        building: CppSharedPtr?,
        category: CppSharedPtr?
    ): List<Poi> = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForCategory0", manager, site, building, category) as List<Poi>

    /**
     * A nullable cast lets a null native result through, which the public lookups turn into a
     * logged null.
     */
    private fun getPoiWithExternalIdentifier0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        poiExternalIdentifier: String?
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoiWithExternalIdentifier0", manager, site, poiExternalIdentifier) as CppSharedPtr?

    private fun getFarthestPoi0(
        manager: CppSharedPtr,
        locationAware: CppSharedPtr?
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getFarthestPoi0", manager, locationAware) as CppSharedPtr?

    private fun getPoiWithIdentifier0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        poiIdentifier: String?
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoiWithIdentifier0", manager, site, poiIdentifier) as CppSharedPtr?

    private fun getCategories0(manager: CppSharedPtr): List<PoiCategory?> = multiplatform.NativeCore.call("PoiManagerImpl.getCategories0", manager) as List<PoiCategory?>

    /**
     * Base-class hook with no return value; it forwards both handles and discards whatever
     * NativeCore.call returns.
     */
    protected override fun removeListener0(manager: CppSharedPtr, listener: CppSharedPtr) { multiplatform.NativeCore.call("PoiManagerImpl.removeListener0", manager, listener) }

    private fun getPoisForBuildingWithShouldSortByProximity0(
        manager: CppSharedPtr,
        building: CppSharedPtr,
        types: List<String?>,
        shouldSortByProximity: Boolean
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForBuildingWithShouldSortByProximity0", manager, building, types, shouldSortByProximity) as CppSharedPtr?

    private fun getPoisForSiteWithName0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        name: String?
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForSiteWithName0", manager, site, name) as CppSharedPtr?

    private fun searchPoisInSite0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        searchString: String?,
        types: List<String?>
    ): CppSharedPtr = multiplatform.NativeCore.call("PoiManagerImpl.searchPoisInSite0", manager, site, searchString, types) as CppSharedPtr

    /**
     * Non-null cast: a null result throws here rather than reaching PoiContainer.
     */
    private fun searchPoisInBuilding0(
        manager: CppSharedPtr,
        building: CppSharedPtr,
        searchString: String?,
        types: List<String?>
    ): CppSharedPtr = multiplatform.NativeCore.call("PoiManagerImpl.searchPoisInBuilding0", manager, building, searchString, types) as CppSharedPtr

    /**
     * The cast checks only that the result is a List; element types are erased and checked only
     * when elements are read.
     */
    private fun getCategories1(manager: CppSharedPtr, building: CppSharedPtr): List<PoiCategory?> = multiplatform.NativeCore.call("PoiManagerImpl.getCategories1", manager, building) as List<PoiCategory?>

    private fun getPoisForLevelWithShouldSortByProximity0(
        manager: CppSharedPtr,
        level: CppSharedPtr,
        types: List<String?>,
        shouldSortByProximity: Boolean
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForLevelWithShouldSortByProximity0", manager, level, types, shouldSortByProximity) as CppSharedPtr?

    private fun getPoisForLevel0(
        manager: CppSharedPtr,
        level: CppSharedPtr,
        types: List<String?>
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForLevel0", manager, level, types) as CppSharedPtr?

    private fun getPoisForBuildingWithName0(
        manager: CppSharedPtr,
        building: CppSharedPtr,
        name: String?
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForBuildingWithName0", manager, building, name) as CppSharedPtr?

    private fun getPoisForSiteWithShouldSortByProximity0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        types: List<String?>,
        shouldSortByProximity: Boolean
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForSiteWithShouldSortByProximity0", manager, site, types, shouldSortByProximity) as CppSharedPtr?

    private fun getPoisForSite0(
        manager: CppSharedPtr,
        site: CppSharedPtr,
        types: List<String?>
    ): CppSharedPtr? = multiplatform.NativeCore.call("PoiManagerImpl.getPoisForSite0", manager, site, types) as CppSharedPtr?

    private fun getAllPoiTypes0(manager: CppSharedPtr, site: CppSharedPtr): List<String?> = multiplatform.NativeCore.call("PoiManagerImpl.getAllPoiTypes0", manager, site) as List<String?>

    /**
     * Returns the native list directly, so there is no null handling or warning, unlike the
     * container queries.
     */
    override fun getAllPoiTypes(site: Site): List<String?> {
        notifySDKUse()
        return getAllPoiTypes0(cppSharedPtr, site.cppSharedPtr)
    }

    override fun getFarthestPoi(locationAware: LocationAware): Poi? {
        notifySDKUse()
        val cppFarthestPoi: CppSharedPtr? =
            getFarthestPoi0(cppSharedPtr, locationAware.cppSharedPtr)
        // A null result returns null without logging, unlike the identifier lookups below.
        if (cppFarthestPoi != null) {
            return Poi(cppFarthestPoi)
        }
        return null
    }

    override fun getPoiByExternalIdentifier(site: Site, poiExternalIdentifier: String): Poi? {
        notifySDKUse()
        val cppPoi: CppSharedPtr? =
            getPoiWithExternalIdentifier0(cppSharedPtr, site.cppSharedPtr, poiExternalIdentifier)
        val poi = if (cppPoi != null) Poi(cppPoi) else null
        return poi.orElse {
            // The warning includes both keys. For example, identifier "x7" missing in a site with
            // internal identifier 12 logs "No poi with external identifier x7 in site 12".
            Log.w(
                "PoiManagerImpl",
                "No poi with external identifier $poiExternalIdentifier in site ${site.internalIdentifier}"
            )
            null
        }
    }

    /**
     * Same flow as the external-identifier lookup, but it uses the internal-identifier bridge and
     * its own warning text.
     */
    override fun getPoiByIdentifier(site: Site, poiIdentifier: String): Poi? {
        notifySDKUse()
        val cppPoi: CppSharedPtr? =
            getPoiWithIdentifier0(cppSharedPtr, site.cppSharedPtr, poiIdentifier)
        val poi = if (cppPoi != null) Poi(cppPoi) else null
        return poi.orElse {
            Log.w(
                "PoiManagerImpl",
                "No poi with identifier $poiIdentifier in site ${site.internalIdentifier}"
            )
            null
        }
    }

    override fun hasContentForSite(site: Site): Boolean {
        notifySDKUse()
        // This call passes the site's integer internal identifier, not its native handle as the
        // other site queries do.
        return hasContentForSite0(cppSharedPtr, site.internalIdentifier)
    }

    /**
     * callBoolean returns a primitive Boolean, so no cast is needed and there is no null case.
     */
    private fun hasContentForSite0(manager: CppSharedPtr, siteIdentifier: Int): Boolean = multiplatform.NativeCore.callBoolean("PoiManagerImpl.hasContentForSite0", manager, siteIdentifier)

    companion object {
        // The library loads when the class initialises, before any instance can issue a bridge
        // call. Moving this load out would leave the NativeCore calls without their native side.
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
