/*
 * Represents a geographic point, optionally tied to a site, building and level, with all data held
 * in a native object reached through the pointer kept by LocationAware. Constructors call
 * companion factories to create that native object, and properties read it back through native
 * getters, caching most of them lazily. Parceling writes one native-serialized byte array, and
 * equality and hashing use only latitude, longitude and level.
 */
package com.brabevel.core.positioning.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Location object represents a location in a venue.
 * This class should be immutable.
 */
@JniAccess(
        source = [
            "PathManager.cpp",
            "PositionManagerListenerWrapper.h",
            "Poi.cpp",
            "LocationSharingManager.cpp",
            "PathSession.cpp",
            "PathDirection.cpp",
            "NodeBase.cpp"
        ]
)
/**
 * Open so CalculatedLocation can extend it; subclasses inherit the lazy caches and the equality
 * rules defined here.
 */
open class Location constructor(
        cppSharedPtr: CppSharedPtr
) : LocationAware(
        cppSharedPtr
), Parcelable {

    companion object {
        /**
         * Part of class initialization, so the library is loaded ahead of any native call from
         * constructors or getters.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Location> = LocationCreator()

        @JvmStatic
        fun createLocationFromLatLon0(
                lat: Double, lon: Double
        ): CppSharedPtr = multiplatform.NativeCore.call("Location.createLocationFromLatLon0", lat, lon) as CppSharedPtr

        @JvmStatic
        fun createLocation0(
                lat: Double, lon: Double, site: CppSharedPtr?, building: CppSharedPtr?, level: CppSharedPtr?
        ): CppSharedPtr = multiplatform.NativeCore.call("Location.createLocation0", lat, lon, site, building, level) as CppSharedPtr

        @JvmStatic
        internal fun deserialize0(
            bytes: ByteArray
        ): CppSharedPtr = multiplatform.NativeCore.call("Location.deserialize0", bytes) as CppSharedPtr

        // Creates the native location for a point on the given level
        private fun createPointer(latLon: GeoPoint, level: Level): CppSharedPtr =
                createLocation0(latLon.lat, latLon.lon, null, null, level.cppSharedPtr)

        // Creates the native location for a point without venue information
        private fun createPointer(latLon: GeoPoint): CppSharedPtr =
                createLocationFromLatLon0(latLon.lat, latLon.lon)
    }

    /**
     * Builds a venue-bound location with null site and building, attaching only the level.
     */
    constructor(latLon: GeoPoint, level: Level) : this(createPointer(latLon, level))

    /**
     * Uses the latitude/longitude-only factory, so no site, building or level is passed.
     */
    constructor(latLon: GeoPoint) : this(createPointer(latLon))

    internal fun getLat0(pointer: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Location.getLat0", pointer)
    internal fun getLon0(pointer: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Location.getLon0", pointer)
    internal fun getGeoPoint0(pointer: CppSharedPtr): GeoPoint? = multiplatform.NativeCore.call("Location.getGeoPoint0", pointer) as GeoPoint?
    internal fun getSite0(pointer: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Location.getSite0", pointer) as CppSharedPtr?
    internal fun getBuilding0(pointer: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Location.getBuilding0", pointer) as CppSharedPtr?
    internal fun getLevel0(pointer: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Location.getLevel0", pointer) as CppSharedPtr?
    private fun isValid0(pointer: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Location.isValid0", pointer)
    private fun isGeoValid0(pointer: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Location.isGeoValid0", pointer)
    private fun serialize0(pointer: CppSharedPtr): ByteArray = multiplatform.NativeCore.call("Location.serialize0", pointer) as ByteArray

    /**
     * Each lazy value calls native code once on first access and is reused afterwards; site,
     * building and level wrap their returned pointers, and a null pointer gives null.
     */
    val lat: Double by lazy { getLat0(cppSharedPtr) }
    val lon: Double by lazy { getLon0(cppSharedPtr) }
    val geoPoint: GeoPoint? by lazy { getGeoPoint0(cppSharedPtr) }
    val site: Site? by lazy { getSite0(cppSharedPtr)?.let { site -> Site(site) } }
    val building: Building? by lazy { getBuilding0(cppSharedPtr)?.let { building -> Building(building) } }
    val level: Level? by lazy { getLevel0(cppSharedPtr)?.let { level -> Level(level) } }
    /**
     * Unlike the properties above, validity is not cached: each access calls native code again.
     */
    val isValid get() = isValid0(cppSharedPtr)
    val isGeoValid get() = isGeoValid0(cppSharedPtr)

    /**
     * Zero because the parcel holds only a byte array and no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The whole object goes out as one native-serialized byte array; no Kotlin fields are parceled
     * separately.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeByteArray(serialize0(cppSharedPtr))
        }
    }

    /**
     * Site and building are ignored, and the type check accepts subclasses, so a
     * CalculatedLocation equals a plain Location with the same lat, lon and level. Coordinates use
     * exact Double comparison with no tolerance.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Location) return false
        if (lat == other.lat && lon == other.lon && level == other.level) return true
        return false
    }

    override fun hashCode(): Int {
        // toBits makes result a Long, so the arithmetic runs in 64 bits and toInt keeps only the
        // low 32 bits; a null level contributes 0 through the null-safe hashCode.
        var result = lat.toBits()
        result = 31 * result + lon.hashCode()
        result = 31 * result + level.hashCode()
        return result.toInt()
    }

    override fun toString(): String = "($lat, $lon) R =  @$level "

}
