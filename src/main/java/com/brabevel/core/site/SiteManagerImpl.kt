/*
 * Looks up sites, buildings and mapped beacons through multiplatform.NativeCore.call, using this
 * manager's native pointer, and wraps each returned native pointer in a Kotlin model. Each public
 * lookup first calls notifySDKUse and then a matching *0 helper that names the native entry point
 * and casts its result. The four identifier lookups log a warning and return null when nothing
 * matches. getMappedBeacons passes a null straight through, and getSites falls back to
 * EmptySitesFallback. getOutdoorBuilding reads the outdoor facility identifier from Pointr's
 * global configuration and passes it to the internal-identifier building lookup.
 */
package com.brabevel.core.site

import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse
import com.brabevel.NativeListenerManager

/**
 * The constructor parameter is not a property, so cppSharedPtr in the members below is the one
 * inherited from NativeListenerManager, and it is the first argument of every native call.
 */
class SiteManagerImpl(cppSharedPtr: CppSharedPtr) : SiteManager,
    NativeListenerManager(cppSharedPtr) {

    override fun getBuilding(internalIdentifier: Int): Building? {
        notifySDKUse()
        return getBuildingFromInternalIdentifier0(cppSharedPtr,internalIdentifier)
            ?.let { Building(cppSharedPtr = it) }
            .orElse {
                // Reached only when the native lookup yields null, so the let is skipped; the
                // method still returns null and only adds this warning.
                Plog.w("No building associated with internal identifier: $internalIdentifier was found. Returning null")
                null
            }
    }

    override fun getSite(internalIdentifier: Int): Site? {
        notifySDKUse()
        return getSiteFromInternalIdentifier0(cppSharedPtr,internalIdentifier)
            ?.let { Site(cppSharedPtr = it) }
            .orElse {
                Plog.w("No site associated with internal identifier: $internalIdentifier was found. Returning null.")
                null
            }
    }

    override fun getBuilding(buildingExternalIdentifier: String): Building? {
        notifySDKUse()
        return getBuildingFromExternalIdentifier0(cppSharedPtr,buildingExternalIdentifier)
            ?.let { Building(cppSharedPtr = it) }
            .orElse {
                Plog.w("No building associated with external identifier: $buildingExternalIdentifier was found. Returning null.")
                null
            }
    }

    override fun getSite(siteExternalIdentifier: String): Site? {
        notifySDKUse()
        return getSiteFromExternalIdentifier0(cppSharedPtr,siteExternalIdentifier)
            ?.let { Site(cppSharedPtr = it) }
            .orElse {
                Plog.w("No site associated with external identifier: $siteExternalIdentifier was found. Returning null")
                null
            }
    }

    /**
     * Forwards listener registration to the native entry; a null native result would fail the
     * non-null cast here.
     */
    override fun a(
        cppSharedPtr: CppSharedPtr,
        listener: SiteManager.Listener
    ): CppSharedPtr = multiplatform.NativeCore.call("SiteManagerImpl.a", cppSharedPtr, listener) as CppSharedPtr

    /**
     * The *0 helpers only dispatch by string name to the native core and cast the result, where
     * null means no match.
     */
    fun getBuildingFromExternalIdentifier0(
        cppSharedPtr: CppSharedPtr,
        externalIdentifier: String
    ): CppSharedPtr? = multiplatform.NativeCore.call("SiteManagerImpl.getBuildingFromExternalIdentifier0", cppSharedPtr, externalIdentifier) as CppSharedPtr?

    fun getBuildingFromInternalIdentifier0(
        cppSharedPtr: CppSharedPtr,
        internalIdentifier: Int,
    ): CppSharedPtr? = multiplatform.NativeCore.call("SiteManagerImpl.getBuildingFromInternalIdentifier0", cppSharedPtr, internalIdentifier) as CppSharedPtr?

    override fun getMappedBeacons(buildingId: Int, floorId: Int, siteId: Int): Set<MappedBeacon>? {
        notifySDKUse()
        // Each native beacon pointer becomes a MappedBeacon; a null array from the native call
        // yields null rather than an empty set.
        return getMappedBeacons0(cppSharedPtr,buildingId, floorId,siteId)?.map { MappedBeacon(it) }?.toSet()
    }

    fun getMappedBeacons0(
        cppSharedPtr: CppSharedPtr,
        buildingId: Int,
        floorId: Int,
        siteId: Int
    ): Array<CppSharedPtr>? = multiplatform.NativeCore.call("SiteManagerImpl.getMappedBeacons0", cppSharedPtr, buildingId, floorId, siteId) as Array<CppSharedPtr>?

    /**
     * Returns the outdoor building configured in the position manager configuration.
     * @return the building for the configured outdoor facility internal identifier, or null if none is configured.
     */
    override fun getOutdoorBuilding(): Building? {
        notifySDKUse()
        // A null anywhere in the chain, such as no Pointr instance or no configuration, skips the
        // let and returns null.
        return Pointr.getPointr()?.configurationManager?.globalConfiguration?.positionManagerConfiguration?.outdoorFacilityInternalIdentifier?.let {
            // This return exits getOutdoorBuilding itself. INVALID_INTEGER gives null; any other
            // identifier goes to getBuilding(Int), which logs when no building matches.
            return if(it == PositioningTypes.INVALID_INTEGER) null else getBuilding(it)
        }
    }

    fun getSiteFromExternalIdentifier0(
        cppSharedPtr: CppSharedPtr,
        externalIdentifier: String
    ): CppSharedPtr? = multiplatform.NativeCore.call("SiteManagerImpl.getSiteFromExternalIdentifier0", cppSharedPtr, externalIdentifier) as CppSharedPtr?

    fun getSiteFromInternalIdentifier0(
        cppSharedPtr: CppSharedPtr,
        internalIdentifier: Int,
    ): CppSharedPtr? = multiplatform.NativeCore.call("SiteManagerImpl.getSiteFromInternalIdentifier0", cppSharedPtr, internalIdentifier) as CppSharedPtr?

    override fun getSites(): Set<Site> {
        notifySDKUse()
        // When getSites0 returns null, EmptySitesFallback supplies the value, so callers get an
        // empty set and a warning instead of null.
        return getSites0(cppSharedPtr)?.map { Site(it) }?.toSet()
                .orElse(EmptySitesFallback)!!
    }

    fun getSites0(cppSharedPtr: CppSharedPtr): Array<CppSharedPtr>? = multiplatform.NativeCore.call("SiteManagerImpl.getSites0", cppSharedPtr) as Array<CppSharedPtr>?

    override fun removeListener0(
        cppSharedPtr: CppSharedPtr,
        listenerPtr: CppSharedPtr
    ) { multiplatform.NativeCore.call("SiteManagerImpl.removeListener0", cppSharedPtr, listenerPtr) }

    /**
     * The companion is initialised with SiteManagerImpl, so the native library is loaded before
     * any native call in this class runs.
     */
    companion object Builder {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
