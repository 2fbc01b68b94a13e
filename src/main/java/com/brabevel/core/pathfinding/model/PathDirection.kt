/*
 * Wraps one step of a computed path that lives behind a native shared pointer and exposes its
 * fields as lazily cached Kotlin properties. Each public property calls a private bridge function
 * through multiplatform.NativeCore on first access and reuses that result afterwards. Nullable
 * native results are replaced by defaults. Parceling writes those values in a fixed order, and the
 * Parcel constructor reads them back in the same order and hands them to createCppPathDirection to
 * build a fresh native object. Distance conversions for any value also go through native code.
 */
package com.brabevel.core.pathfinding.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * A single direction of a path, backed by a native object.
 */
@JniAccess(method = ["Java_com_brabevel_core_pathfinding_model_Path_getDirections0"], source = ["Path.cpp"])
class PathDirection(private val cppSharedPtr: CppSharedPtr) : Parcelable {

    private fun getLocation0(cppSharedPtr: CppSharedPtr): Location = multiplatform.NativeCore.call("PathDirection.getLocation0", cppSharedPtr) as Location

    private fun getNodeType0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("PathDirection.getNodeType0", cppSharedPtr) as String?

    private fun getDirectionType0(cppSharedPtr: CppSharedPtr): PathDirectionType? = multiplatform.NativeCore.call("PathDirection.getDirectionType0", cppSharedPtr) as PathDirectionType?

    private fun getMessage0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("PathDirection.getMessage0", cppSharedPtr) as String?

    private fun getOrientation0(cppSharedPtr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("PathDirection.getOrientation0", cppSharedPtr)

    private fun getDistance0(cppSharedPtr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("PathDirection.getDistance0", cppSharedPtr)

    /**
     * Unlike the getters above, this and getDistanceInFeet0 take a plain distance instead of the
     * pointer, so convertToMiles and convertToFeet can reuse them for values unrelated to this
     * direction.
     */
    private fun getDistanceInMiles0(distance: Double): Double = multiplatform.NativeCore.callDouble("PathDirection.getDistanceInMiles0", distance)

    private fun getDistanceInFeet0(distance: Double): Double = multiplatform.NativeCore.callDouble("PathDirection.getDistanceInFeet0", distance)

    private fun getDuration0(cppSharedPtr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("PathDirection.getDuration0", cppSharedPtr)

    /**
     * The location of this direction.
     */
    val location: Location by lazy {
        getLocation0(cppSharedPtr)
    }

    /**
     * The node type code of this direction, or "unknown" when none is available.
     */
    val nodeTypeCode: String by lazy {
        // A null from native becomes the literal "unknown", and writeToParcel stores that string
        // rather than null.
        getNodeType0(cppSharedPtr) ?: "unknown"
    }

    val directionType: PathDirectionType by lazy {
        // A null from native maps to InvalidDirectionType, so its code -1 is what gets parceled.
        getDirectionType0(cppSharedPtr) ?: PathDirectionType.InvalidDirectionType
    }

    val message: String by lazy {
        // A missing message becomes an empty string, so equals, hashCode and parceling never see
        // null.
        getMessage0(cppSharedPtr) ?: ""
    }

    val orientation: Float by lazy {
        getOrientation0(cppSharedPtr)
    }

    /**
     * Distance in meters.
     */
    val distanceInMeters: Float by lazy {
        getDistance0(cppSharedPtr)
    }

    /**
     * The distance in meters converted to miles.
     */
    val distanceInMiles: Float by lazy {
        // Reads the meter value again through getDistance0 rather than the cached
        // distanceInMeters. It widens that value to Double for the conversion and narrows the
        // result back to Float, so precision is limited to Float.
        getDistanceInMiles0(getDistance0(cppSharedPtr).toDouble()).toFloat()
    }

    /**
     * The distance in meters converted to feet.
     */
    val distanceInFeet: Float by lazy {
        getDistanceInFeet0(getDistance0(cppSharedPtr).toDouble()).toFloat()
    }

    /**
     * Duration in seconds.
     */
    val durationInSeconds: Float by lazy {
        getDuration0(cppSharedPtr)
    }

    /**
     * Converts provided [distance] to feet.
     *
     * @param distance distance (in meters).
     */
    fun convertToFeet(distance: Double): Double {
        return getDistanceInFeet0(distance)
    }

    /**
     * Converts provided [distance] to miles.
     *
     * @param distance distance (in meters).
     */
    fun convertToMiles(distance: Double): Double {
        return getDistanceInMiles0(distance)
    }

    /**
     * Rebuilds a native object from the values written by writeToParcel. The reads must keep the
     * exact order of the writes, because Parcel fields are positional and a mismatch would shift
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        createCppPathDirection(
            location = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and above use the typed readParcelable overload, and older releases use
                // the untyped one. In either case a null Location throws at the !! assertion.
                parcel.readParcelable(Location::class.java.classLoader, Location::class.java)!!
            } else {
                parcel.readParcelable(Location::class.java.classLoader)!!
            },
            nodeType = parcel.readString() ?: "",
            directionType = parcel.readInt(),
            message = parcel.readString() ?: "",
            orientation = parcel.readFloat(),
            distance = parcel.readFloat(),
            duration = parcel.readFloat()
        )
    )

    /**
     * Indicates current direction as a portal type.
     */

    val isPortalType: Boolean
        get() = (this.directionType == PathDirectionType.InterBuildingPortal
                || this.directionType == PathDirectionType.UpwardPortal
                || this.directionType == PathDirectionType.SameLevelPortal
                || this.directionType == PathDirectionType.DownwardPortal
                || this.directionType == PathDirectionType.EnterBuilding
                || this.directionType == PathDirectionType.ExitBuilding)

    /**
     * Writes seven values in the order the Parcel constructor reads them: location, node type
     * code, direction code, message, orientation, meters, seconds. Touching each lazy property
     * here triggers any native fetch that has not happened yet.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(location, flags)
        parcel.writeString(nodeTypeCode)
        parcel.writeInt(directionType.type)
        parcel.writeString(message)
        parcel.writeFloat(orientation)
        parcel.writeFloat(distanceInMeters)
        parcel.writeFloat(durationInSeconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Combines three of the fields that equals compares. Because equals checks all three, equal
     * directions always hash alike, while two directions that differ only in distance share a hash
     * but are unequal.
     */
    override fun hashCode(): Int {
        return 31 * (31 * nodeTypeCode.hashCode() + directionType.hashCode()) + message.hashCode()
    }

    /**
     * Compares the cached field values rather than the native pointers and leaves location out.
     * Two directions at different locations with otherwise matching fields therefore count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PathDirection

        if (nodeTypeCode != other.nodeTypeCode) return false
        if (directionType != other.directionType) return false
        if (message != other.message) return false
        if (orientation != other.orientation) return false
        if (distanceInMeters != other.distanceInMeters) return false
        if (durationInSeconds != other.durationInSeconds) return false

        return true
    }

    companion object {
        /**
         * Runs when the class is initialized, so the native library is loaded before any bridge
         * call.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PathDirection> {
            override fun createFromParcel(parcel: Parcel): PathDirection {
                return PathDirection(parcel)
            }

            override fun newArray(size: Int): Array<PathDirection?> = arrayOfNulls(size)
        }

        /**
         * Builds a new native direction from plain values, with directionType passed as the
         * integer code read from the parcel.
         */
        @JvmStatic
        private fun createCppPathDirection(
            location: Location,
            nodeType: String,
            directionType: Int,
            message: String,
            orientation: Float,
            distance: Float,
            duration: Float
        ): CppSharedPtr = multiplatform.NativeCore.call("PathDirection.createCppPathDirection", location, nodeType, directionType, message, orientation, distance, duration) as CppSharedPtr
    }
}
