package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import com.brabevel.core.util.internal.orElse

/**
 * Path between two [LocationAware] objects, backed by a native path object.
 */
@JniAccess(source = ["PathManager.cpp", "PathSession.cpp", "PathSessionListenerWrapper.h"])
class Path internal constructor(internal val cppSharedPtr: CppSharedPtr) : Parcelable {

    private var isPathInteractive: Boolean = false

    /**
     * Path identifier.
     */
    var pathIdentifier: String? = null
        internal set

    /**
     * Whether this path is suspended.
     */
    internal var isSuspended: Boolean = false

    /**
     * Destination of the path.
     */
    val destination: LocationAware? by lazy { getDestination0(cppSharedPtr).orElse {
        // Being inside `lazy`, the warning is logged at most once, on first access.
        Plog.w("Destination null. Returning null")
        null
    } }
    private fun getDestination0(cppSharedPtr: CppSharedPtr): LocationAware? = multiplatform.NativeCore.call("Path.getDestination0", cppSharedPtr) as LocationAware?

    /**
     * List of direction [PathNode]s of the path
     */
    val directionNodes: List<PathNode> by lazy { getDirectionNodes0(cppSharedPtr).orElse { emptyList() } }
    private fun getDirectionNodes0(cppSharedPtr: CppSharedPtr): List<PathNode> = multiplatform.NativeCore.call("Path.getDirectionNodes0", cppSharedPtr) as List<PathNode>

    /**
     * List of [PathDirection] created for path
     */
    val directions: List<PathDirection> by lazy { getDirections0(cppSharedPtr).orElse { emptyList() } }
    private fun getDirections0(cppSharedPtr: CppSharedPtr): List<PathDirection> = multiplatform.NativeCore.call("Path.getDirections0", cppSharedPtr) as List<PathDirection>

    /**
     * Walking distance in meters
     */
    val walkingDistance: Double by lazy { getWalkingDistance0(cppSharedPtr) }
    private fun getWalkingDistance0(cppSharedPtr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Path.getWalkingDistance0", cppSharedPtr)

    /**
     * Travel time in minutes
     */
    val travelTimeInMinutes: Double by lazy { getTravelTimeInMinutes0(cppSharedPtr) }
    private fun getTravelTimeInMinutes0(cppSharedPtr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Path.getTravelTimeInMinutes0", cppSharedPtr)

    /**
     * Travel time
     */
    val travelTime: Double by lazy { getTravelTime0(cppSharedPtr) }
    private fun getTravelTime0(cppSharedPtr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Path.getTravelTime0", cppSharedPtr)

    /**
     * List of [PathNode]s of the path
     */
    val nodes: List<PathNode> by lazy { getNodes0(cppSharedPtr).orElse { emptyList() } }
    private fun getNodes0(cppSharedPtr: CppSharedPtr): List<PathNode> = multiplatform.NativeCore.call("Path.getNodes0", cppSharedPtr) as List<PathNode>

    /**
     * List of metro [PathNode]s of the path
     */
    val metroNodes: List<PathNode> by lazy { getMetroNodes0(cppSharedPtr).orElse { emptyList() } }
    private fun getMetroNodes0(cppSharedPtr: CppSharedPtr): List<PathNode> = multiplatform.NativeCore.call("Path.getMetroNodes0", cppSharedPtr) as List<PathNode>

    /**
     * Last [PathNode] in [nodes] list
     */
    val lastNode: PathNode? by lazy { nodes.lastOrNull() }

    /**
     * Walking distance in miles.
     */
    val walkingDistanceInMiles: Double by lazy {
        // Calls native directly rather than reading `walkingDistance`, converting the meter value
        // to miles.
        getDistanceInMiles0(getWalkingDistance0(cppSharedPtr))
    }

    /**
     * Walking distance in feet.
     */
    val walkingDistanceInFeet: Double by lazy {
        getDistanceInFeet0(getWalkingDistance0(cppSharedPtr))
    }

    /**
     * Source of the path.
     */
    val source: LocationAware? by lazy { getSource0(cppSharedPtr) }
    private fun getSource0(cppSharedPtr: CppSharedPtr): LocationAware? = multiplatform.NativeCore.call("Path.getSource0", cppSharedPtr) as LocationAware?

    /**
     * Whether the first node of this path has a valid indoor location
     */
    fun isIndoorPath() = (nodes.firstOrNull()?.location?.isValid) == true

    /**
     * Whether the first node of this path has a valid geo location on a valid site, but no valid indoor location
     */
    fun isOutdoorPath(): Boolean {
        // With no nodes the location is null, and both this and `isIndoorPath` return false.
        val location = nodes.firstOrNull()?.location
        // Outdoor requires an invalid indoor location, a valid geo location and a site whose
        // identifier is not `INVALID_INTEGER`.
        return (location?.isValid != true) && location?.isGeoValid == true && location.site?.let { it.internalIdentifier != PositioningTypes.INVALID_INTEGER } == true
    }

    /**
     * Input is the distance in meters
     * Returns the distance in miles
     */
    fun convertToMiles(distance: Double): Double {
        return getDistanceInMiles0(distance)
    }

    /**
     * Input is the distance in meters
     * Returns the distance in feet
     */
    fun convertToFeet(distance: Double): Double {
        return getDistanceInFeet0(distance)
    }

    /**
     * Input is the distance in meters
     * Returns the distance in miles
     */
    private fun getDistanceInMiles0(distance: Double): Double = multiplatform.NativeCore.callDouble("Path.getDistanceInMiles0", distance)

    /**
     * Input is the distance in meters
     * Returns the distance in feet
     */
    private fun getDistanceInFeet0(distance: Double): Double = multiplatform.NativeCore.callDouble("Path.getDistanceInFeet0", distance)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Requires the exact same runtime class, so any other type is never equal.
        if (javaClass != other?.javaClass) return false
        other as Path
        // Equality is decided by the native objects, not by comparing the wrapper instances.
        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    // Equality is decided natively, so every path shares one hash code consistent with `equals`.
    override fun hashCode(): Int = javaClass.hashCode()

    // region Parcelable

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the native serialized bytes are written, so `pathIdentifier`, `isSuspended` and
        // `isPathInteractive` come back as their defaults after unparcelling.
        parcel.writeByteArray(serialize0(cppSharedPtr))
    }

    private fun isEqual0(a: CppSharedPtr, b: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Path.isEqual0", a, b)

    private fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray = multiplatform.NativeCore.call("Path.serialize0", cppSharedPtr) as ByteArray

    companion object {
        init {
            // Runs when `Path` is first initialized, so the library is loaded before any external
            // method here is called.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Path> = object : Parcelable.Creator<Path> {
            override fun createFromParcel(parcel: Parcel): Path {
                // A null array from the parcel becomes an empty array, so `deserialize0` never
                // receives null.
                val nativeData = parcel.createByteArray() ?: ByteArray(0)

                return Path(deserialize0(nativeData))
            }

            override fun newArray(size: Int): Array<out Path?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        private fun deserialize0(parcel: ByteArray): CppSharedPtr = multiplatform.NativeCore.call("Path.deserialize0", parcel) as CppSharedPtr
    }

    // endregion

}
