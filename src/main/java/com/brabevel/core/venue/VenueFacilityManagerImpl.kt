/*
 * Exposes venues, facilities and mapped beacons held by a native object, reached through the
 * nativeRef inherited from NativeInteractionManagerBase. Each query calls a private helper that
 * forwards that reference and its arguments to NativeCore.call. The helper receives native shared
 * pointers, and the query wraps each one in a Venue, Facility or MappedBeacon. Missing results go
 * through resolve with a fallback lambda that logs a warning and supplies null for single lookups
 * or an empty set for collections. Listener registration is handed to the base class, with this
 * class supplying the native add and remove hooks it overrides.
 */
package com.brabevel.core.venue

import com.brabevel.DefaultValueResolver.resolve
import com.brabevel.NativeInteractionManagerBase
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.management.models.Venue
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import java.util.Collections

/**
 * The constructor is internal, and the given CppSharedPtr goes to the base class; the nativeRef
 * passed to every native helper below is inherited from that base.
 */
class VenueFacilityManagerImpl internal constructor(cppSharedPtr: CppSharedPtr) : NativeInteractionManagerBase(cppSharedPtr) , VenueFacilityManager {

    companion object {
        /**
         * Loads the native library when the class is initialized, before any instance can make a
         * NativeCore.call.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    override fun getVenues(): Set<Venue> {
        val venues0 = getVenues0(nativeRef)

        // A null native array takes the fallback, which logs and yields an empty set; the !!
        // asserts that resolve returns non-null, matching the non-null Set promised by the
        // interface.
        return resolve(venues0?.map { Venue(it) }?.toSet()) { Plog.w("No venues available. Returning empty set"); Collections.emptySet() }!!
    }

    /**
     * Both methods delegate to the base class's native listener handling instead of keeping the
     * listener in this class.
     */
    override fun addListener(listener: VenueFacilityManager.Listener) = addNativeListener(listener)

    override fun removeListener(listener: VenueFacilityManager.Listener) = removeNativeListener(listener)

    /**
     * Override of the base class's registration hook; the cast throws ClassCastException for any
     * PTRListener that is not a VenueFacilityManager.Listener.
     */
    override fun addListener(ptr: CppSharedPtr, listener: PTRListener): CppSharedPtr {
        return addListener0(ptr, listener as VenueFacilityManager.Listener)
    }

    override fun getFacility(facilityInternalIdentifier: Int): Facility? {
        val facility0 = getFacilityFromInternalIdentifier0(nativeRef, facilityInternalIdentifier)

        // A native hit is wrapped in a Facility; a miss logs the identifier and returns null, the
        // same pattern used by the other three single lookups.
        return resolve(facility0?.let { Facility(it) }) {
            Plog.w("No facility associated with internal identifier: $facilityInternalIdentifier was found. Returning null")
            null
        }
    }

    override fun getVenue(venueInternalIdentifier: Int): Venue? {
        val venue0 = getVenueFromInternalIdentifier0(nativeRef, venueInternalIdentifier)

        return resolve(venue0?.let { Venue(it) }) {
            Plog.w("No venue associated with internal identifier: $venueInternalIdentifier was found. Returning null.")
            null
        }
    }


    override fun getVenue(venueExternalIdentifier: String): Venue? {
        val venue0 = getVenueFromExternalIdentifier0(nativeRef, venueExternalIdentifier)

        return resolve(venue0?.let { Venue(it) }) {
            Plog.w("No venue associated with external identifier: $venueExternalIdentifier was found. Returning null")
            null
        }
    }

    override fun getFacility(facilityExternalIdentifier: String): Facility? {
        val facility0 = getFacilityFromExternalIdentifier0(nativeRef, facilityExternalIdentifier)

        return resolve(facility0?.let { Facility(it) }) {
            Plog.w("No facility associated with external identifier: $facilityExternalIdentifier was found. Returning null.")
            null
        }
    }

    override fun getMappedBeacons(
            venueId: Int,
            facilityId: Int,
            levelId: Int
    ): Set<MappedBeacon> {
        // All three identifiers are passed unchanged to the native call; this side only wraps each
        // returned pointer in a MappedBeacon.
        val mappedBeacons0 = getMappedBeacons0(nativeRef, venueId, facilityId, levelId)

        // A null native array yields an empty set through the same fallback shape as getVenues.
        return resolve(mappedBeacons0?.map { MappedBeacon(it) }?.toSet()) { Plog.w("No venues available. Returning empty set"); Collections.emptySet() }!!
    }

    /**
     * Each helper casts NativeCore.call's untyped result to a nullable CppSharedPtr or an array of
     * them; null stands for nothing found and is handled by the public methods above.
     */
    private fun getVenues0(nativeRef: CppSharedPtr): Array<CppSharedPtr>? = multiplatform.NativeCore.call("VenueFacilityManagerImpl.getVenues0", nativeRef) as Array<CppSharedPtr>?

    private fun getFacilityFromInternalIdentifier0(nativeRef: CppSharedPtr, facilityIdentifier: Int): CppSharedPtr? = multiplatform.NativeCore.call("VenueFacilityManagerImpl.getFacilityFromInternalIdentifier0", nativeRef, facilityIdentifier) as CppSharedPtr?

    private fun getVenueFromInternalIdentifier0(nativeRef: CppSharedPtr, venueIdentifier: Int): CppSharedPtr? = multiplatform.NativeCore.call("VenueFacilityManagerImpl.getVenueFromInternalIdentifier0", nativeRef, venueIdentifier) as CppSharedPtr?

    private fun getVenueFromExternalIdentifier0(
            nativeRef: CppSharedPtr,
            venueExternalIdentifier: String
    ): CppSharedPtr? = multiplatform.NativeCore.call("VenueFacilityManagerImpl.getVenueFromExternalIdentifier0", nativeRef, venueExternalIdentifier) as CppSharedPtr?

    private fun getFacilityFromExternalIdentifier0(
            nativeRef: CppSharedPtr,
            facilityExternalIdentifier: String
    ): CppSharedPtr? = multiplatform.NativeCore.call("VenueFacilityManagerImpl.getFacilityFromExternalIdentifier0", nativeRef, facilityExternalIdentifier) as CppSharedPtr?

    private fun getMappedBeacons0(
            nativeRef: CppSharedPtr,
            venueId: Int,
            facilityId: Int,
            level: Int
    ): Array<CppSharedPtr>? = multiplatform.NativeCore.call("VenueFacilityManagerImpl.getMappedBeacons0", nativeRef, venueId, facilityId, level) as Array<CppSharedPtr>?

    /*
     * Native callback registration
     */
    protected fun addListener0(nativeRef: CppSharedPtr, listener: VenueFacilityManager.Listener): CppSharedPtr = multiplatform.NativeCore.call("VenueFacilityManagerImpl.addListener0", nativeRef, listener) as CppSharedPtr
    /**
     * Native side of listener removal; ptr is a CppSharedPtr registration handle, the same type
     * that addListener0 returns.
     */
    override fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr) { multiplatform.NativeCore.call("VenueFacilityManagerImpl.removeListener0", nativeRef, ptr) }

}
