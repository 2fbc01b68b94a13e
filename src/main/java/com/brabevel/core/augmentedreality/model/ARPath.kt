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
     * Each property is fetched from native code once, on first access, and then cached. Later
     * native changes are not seen through this instance.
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

    private external fun getDestination0(cppSharedPtr: CppSharedPtr): LocationAware?

    private external fun getDirections0(cppSharedPtr: CppSharedPtr): List<PathDirection>

    private external fun getNodes0(cppSharedPtr: CppSharedPtr): List<ARPathNode>

    private external fun getUserToPathDirection0(cppSharedPtr: CppSharedPtr): Double


    override fun describeContents(): Int {
        return 0
    }

    private external fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // The whole path travels as one natively serialized byte array, and createFromParcel must
        // read it back with the matching deserializer.
        parcel.writeByteArray(serialize0(cppSharedPtr))
    }



    companion object {
        /**
         * Runs before any external function of this class can be called.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun deserialize0(s: ByteArray): CppSharedPtr

        //////////////////////////////////////////////////
        //
        // Parcelable
        //
        //////////////////////////////////////////////////

        @JvmField
        val CREATOR: Parcelable.Creator<ARPath> = object : Parcelable.Creator<ARPath> {
            override fun createFromParcel(p0: Parcel): ARPath {
                // A null array is turned into an empty one here instead of failing, and is handed
                // on to the native deserializer.
                val bytes: ByteArray = p0.createByteArray() ?: byteArrayOf()
                return ARPath(deserialize0(bytes))
            }

            override fun newArray(p0: Int): Array<ARPath?> {
                return arrayOfNulls(p0)
            }

        }

    }

}
