/*
 * Wraps a native path object held through a CppSharedPtr and exposes its nodes, destination,
 * directions and user-to-path direction. Each property is fetched from native code through
 * NativeCore by a string key on first access and then cached by lazy, so later reads do not call
 * into native code again. Parcelling writes the native serialization as a byte array, and CREATOR
 * builds a new native object from those bytes through deserialize0. The companion init loads the
 * multiplatform library first.
 */
package com.brabevel.core.augmentedreality.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(source = ["PathManager.cpp", "PathSession.cpp", "PathSessionListenerWrapper.h"])
class ARPath(private val cppSharedPtr: CppSharedPtr) : Parcelable {

    //////////////////////////////////////////////////
    //
    // Public interface
    //
    //////////////////////////////////////////////////

    val nodes: List<ARPathNode> by lazy { getNodes0(cppSharedPtr) }

    /**
     * Read as a primitive through callDouble rather than cast from the result of call.
     */
    val userToPathDirection: Double by lazy { getUserToPathDirection0(cppSharedPtr) }

    /**
     * The destination location
     */
    val destination: LocationAware? by lazy { getDestination0(cppSharedPtr) }

    val directions: List<PathDirection> by lazy { getDirections0(cppSharedPtr) }



    //////////////////////////////////////////////////
    //
    // JNI Interface
    //
    //////////////////////////////////////////////////

    private fun getDestination0(cppSharedPtr: CppSharedPtr): LocationAware? = multiplatform.NativeCore.call("ARPath.getDestination0", cppSharedPtr) as LocationAware?

    private fun getDirections0(cppSharedPtr: CppSharedPtr): List<PathDirection> = multiplatform.NativeCore.call("ARPath.getDirections0", cppSharedPtr) as List<PathDirection>

    private fun getNodes0(cppSharedPtr: CppSharedPtr): List<ARPathNode> = multiplatform.NativeCore.call("ARPath.getNodes0", cppSharedPtr) as List<ARPathNode>

    private fun getUserToPathDirection0(cppSharedPtr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("ARPath.getUserToPathDirection0", cppSharedPtr)


    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    private fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray = multiplatform.NativeCore.call("ARPath.serialize0", cppSharedPtr) as ByteArray

    /**
     * The flags argument is ignored, and the whole path travels as one byte array that
     * createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeByteArray(serialize0(cppSharedPtr))
    }



    companion object {
        /**
         * Runs during class initialization of ARPath, so the library is loaded before any
         * instance, or CREATOR through deserialize0, makes a native call.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        private fun deserialize0(s: ByteArray): CppSharedPtr = multiplatform.NativeCore.call("ARPath.deserialize0", s) as CppSharedPtr

        //////////////////////////////////////////////////
        //
        // Parcelable
        //
        //////////////////////////////////////////////////

        @JvmField
        val CREATOR: Parcelable.Creator<ARPath> = object : Parcelable.Creator<ARPath> {
            override fun createFromParcel(parcel: Parcel): ARPath {
                // If the parcel holds a null array, an empty array is used instead and is still
                // passed to deserialize0.
                val bytes: ByteArray = parcel.createByteArray() ?: byteArrayOf()
                return ARPath(deserialize0(bytes))
            }

            override fun newArray(size: Int): Array<ARPath?> {
                return arrayOfNulls(size)
            }

        }

    }

}
