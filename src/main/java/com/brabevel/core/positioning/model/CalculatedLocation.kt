/*
 * Wraps a native positioning result as a Kotlin object whose data lives behind the shared pointer
 * passed up to Location. Construction and copy hand every field to a native factory, which returns
 * that pointer. Enum fields cross the boundary as ordinals and are mapped back by index when read.
 * Each property is fetched from native code lazily and then cached, so a value is read at most
 * once per instance. Parceling sends the object as a native-serialized byte array, and
 * toAndroidLocation converts it to the platform location type.
 */
package com.brabevel.core.positioning.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * CalculatedLocation contains all the information about any processed [Location] object by the positioning algorithm.
 */
@JniAccess(
        method = [
            "constructor",
            "Java_com_brabevel_core_management_PositionManagerImpl_getLastValidLocation0"],
        source = ["PositionManagerListenerWrapper.h"]
)
/**
 * Holds no Kotlin-side data of its own beyond lazy caches; every value comes from the native
 * object behind the pointer given to Location.
 */
class CalculatedLocation constructor(
        cppSharedPtr: CppSharedPtr
) : Location(cppSharedPtr) {

    /**
     * Ordinal order must match the integers the native side uses: reads map 0 to UNKNOWN and 3 to
     * INDOOR, so reordering entries would silently change meanings.
     */
    enum class LocationType {
        UNKNOWN,
        OUTDOOR,
        TRANSITION,
        INDOOR
    }

    /**
     * Same ordinal contract as LocationType, but UNKNOWN is last here, so native value 0 means
     * LOST and 3 means UNKNOWN.
     */
    enum class LocationState {
        LOST,
        FADED,
        ACTIVE,
        UNKNOWN
    }

    enum class HeadingAccuracyClass {
        LOW,
        HIGH
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalculatedLocation> = CalculatedLocationCreator()

        /**
         * Runs during the class's static initialization, so the native library is loaded before
         * the factory or any getter reaches native code.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        /**
         * Returns the pointer to a newly created native object; enums travel as ordinals and the
         * optional venue objects as nullable pointers.
         */
        @JvmStatic
        fun createCalculatedLocation0(
                lat: Double, lon: Double, site: CppSharedPtr?, building: CppSharedPtr?, level: CppSharedPtr?,
                type: Int, state: Int, conf: Double, heading: Double, headingAcc: Double, headingAccClass: Int, timestamp: Long
        ): CppSharedPtr = multiplatform.NativeCore.call("CalculatedLocation.createCalculatedLocation0", lat, lon, site, building, level, type, state, conf, heading, headingAcc, headingAccClass, timestamp) as CppSharedPtr

        @JvmStatic
        internal fun deserializeCalculatedLocation0(
                bytes: ByteArray
        ): CppSharedPtr = multiplatform.NativeCore.call("CalculatedLocation.deserializeCalculatedLocation0", bytes) as CppSharedPtr
    }

    @JvmOverloads
    constructor(
            lat: Double = PositioningTypes.INVALID_FLOAT.toDouble(),
            lon: Double = PositioningTypes.INVALID_FLOAT.toDouble(),
            site: Site? = null,
            building: Building? = null,
            level: Level? = null,
            locationType: LocationType = LocationType.UNKNOWN,
            locationState: LocationState = LocationState.UNKNOWN,
            accuracy: Double = 0.0,
            heading: Double = PositioningTypes.INVALID_FLOAT.toDouble(),
            headingAccuracy: Double = 0.0,
            headingAccuracyClass: HeadingAccuracyClass = HeadingAccuracyClass.LOW,
            timestamp: Long? = null
    ) : this(
            createCalculatedLocation0(lat, lon, site?.cppSharedPtr, building?.cppSharedPtr, level?.cppSharedPtr,
                    locationType.ordinal, locationState.ordinal, accuracy, heading, headingAccuracy,
                    headingAccuracyClass.ordinal, timestamp ?: System.currentTimeMillis())
    )

    /**
     * Raw native getters that take the pointer explicitly; the lazy properties below call each one
     * once with this object's own pointer.
     */
    internal fun getType0(pointer: CppSharedPtr): Int = multiplatform.NativeCore.callInt("CalculatedLocation.getType0", pointer)
    internal fun getState0(pointer: CppSharedPtr): Int = multiplatform.NativeCore.callInt("CalculatedLocation.getState0", pointer)
    internal fun getAccuracy0(pointer: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("CalculatedLocation.getAccuracy0", pointer)
    internal fun getHeading0(pointer: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("CalculatedLocation.getHeading0", pointer)
    internal fun getHeadingAccuracy0(pointer: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("CalculatedLocation.getHeadingAccuracy0", pointer)
    internal fun getHeadingAccuracyClass0(pointer: CppSharedPtr): Int = multiplatform.NativeCore.callInt("CalculatedLocation.getHeadingAccuracyClass0", pointer)
    internal fun getTimestamp0(pointer: CppSharedPtr): Long = multiplatform.NativeCore.callLong("CalculatedLocation.getTimestamp0", pointer)

    /**
     * Throws ArrayIndexOutOfBoundsException if native code returns an ordinal outside 0..3; the
     * lookup happens once and is then cached.
     */
    val type: LocationType by lazy { LocationType.values()[getType0(cppSharedPtr)] }

    val state: LocationState by lazy { LocationState.values()[getState0(cppSharedPtr)] }

    val accuracy: Double by lazy { getAccuracy0(cppSharedPtr) }

    val heading: Double by lazy { getHeading0(cppSharedPtr) }

    val headingAccuracy: Double by lazy { getHeadingAccuracy0(cppSharedPtr) }

    val headingAccuracyClass: HeadingAccuracyClass by lazy { HeadingAccuracyClass.values()[getHeadingAccuracyClass0(cppSharedPtr)] }

    val timestamp: Long by lazy { getTimestamp0(cppSharedPtr) }

    /**
     * Returns a copy of CalculatedLocation with one or more properties set to a different value.
     */
    @JvmOverloads
    fun copy(
        lat: Double? = null,
        lon: Double? = null,
        site: Site? = null,
        building: Building? = null,
        level: Level? = null,
        type: LocationType? = null,
        state: LocationState? = null,
        accuracy: Double? = null,
        heading: Double? = null,
        headingAccuracy: Double? = null,
        headingAccuracyClass: HeadingAccuracyClass? = null,
        timestamp: Long? = null
    ): CalculatedLocation {
        // A null argument keeps the current value, so copy cannot clear site, building or level.
        // The timestamp is carried over when omitted, like the other properties.
        return CalculatedLocation(
            createCalculatedLocation0(
                lat ?: this.lat, lon ?: this.lon, site?.cppSharedPtr ?: this.site?.cppSharedPtr, building?.cppSharedPtr ?: this.building?.cppSharedPtr, level?.cppSharedPtr ?: this.level?.cppSharedPtr,
                type?.ordinal ?: this.type.ordinal, state?.ordinal ?: this.state.ordinal, accuracy ?: this.accuracy,
                heading ?: this.heading, headingAccuracy ?: this.headingAccuracy, headingAccuracyClass?.ordinal ?: this.headingAccuracyClass.ordinal,
                timestamp ?: this.timestamp
            )
        )
    }

    /**
     * Converts this [CalculatedLocation] into a [android.location.Location] object
     */
    fun toAndroidLocation() : android.location.Location {
        // Only latitude, longitude, accuracy, bearing and bearing accuracy are set; site,
        // building, level, type, state and timestamp are not carried into the platform object.
        val androidLocation = android.location.Location("")

        androidLocation.latitude = this.lat
        androidLocation.longitude = this.lon
        androidLocation.accuracy = this.accuracy.toFloat()
        // heading and headingAccuracy are treated as radians and converted to degrees, so a
        // heading of PI/2 becomes a bearing of 90.
        androidLocation.bearing = Math.toDegrees(this.heading).toFloat()
        androidLocation.bearingAccuracyDegrees = Math.toDegrees(this.headingAccuracy).toFloat()

        return androidLocation
    }

    /**
     * Uses this type's own native serializer in place of Location.serialize0, so the parcel gets
     * bytes produced for a CalculatedLocation.
     */
    private fun serializeCalculatedLocation0(pointer: CppSharedPtr): ByteArray = multiplatform.NativeCore.call("CalculatedLocation.serializeCalculatedLocation0", pointer) as ByteArray

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeByteArray(serializeCalculatedLocation0(cppSharedPtr))
        }
    }

}
