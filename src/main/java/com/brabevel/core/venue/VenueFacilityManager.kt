package com.brabevel.core.venue

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.management.models.Venue
import com.brabevel.core.util.JniAccess

/**
 * A class for accessing the available venues, facilities and beacons.
 * */
interface VenueFacilityManager: Advertiser<VenueFacilityManager.Listener> {

    /**
     * Returns all available [Venue]s.
     *
     * @return A [Set] of available [Venue]s. Note that the set will be empty if no venues
     * are available.
     * */
    fun getVenues(): Set<Venue>


    /**
     * Returns a [Facility] given its [facilityInternalIdentifier].
     *
     * @param facilityInternalIdentifier The internal identifier of the [Facility].
     *
     * @return The [Facility] if found.
     * */
    fun getFacility(facilityInternalIdentifier: Int): Facility?

    /**
     * Returns a [Venue] given its [venueInternalIdentifier].
     *
     * @param venueInternalIdentifier The internal identifier of the [Venue].
     * @return The [Venue] if found.
     * */
    fun getVenue(venueInternalIdentifier: Int): Venue?

    /**
     * Returns a [Venue] given its [venueExternalIdentifier].
     *
     * @param venueExternalIdentifier The external identifier of the [Venue].
     * @return The [Venue] if found.
     * */
    fun getVenue(venueExternalIdentifier: String): Venue?

    /**
     * Returns a [Facility] given its [facilityExternalIdentifier].
     *
     * @param facilityExternalIdentifier The external identifier of the [Facility].
     * @return The [Facility] if found.
     * */
    fun getFacility(facilityExternalIdentifier: String): Facility?

    /**
     * Returns the [MappedBeacon]s of the given venue, facility and level.
     * */
    fun getMappedBeacons(
            venueId: Int,
            facilityId: Int,
            levelId: Int
    ): Set<MappedBeacon>

    /**
     * The implementation hands listeners to native code through addListener0, and native code then
     * calls onVenueFacilityManagerDataChanged. The method is looked up from native code, so
     * renaming it or changing its signature breaks delivery without any compile error.
     * Implementations must be of this type, because addListener casts to it.
     */
    interface Listener : PTRListener {
        /**
         * Called when the venue and facility data changes.
         * */
        @JniAccess
        fun onVenueFacilityManagerDataChanged()
    }

}
