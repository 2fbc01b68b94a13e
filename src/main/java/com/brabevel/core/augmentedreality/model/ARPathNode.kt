/*
 * Extends PathNode with an AR location for one node of a native path, sharing the CppSharedPtr
 * passed to the base constructor. arLocation is read once from native code and then cached.
 * Parcelling uses a native string serialization rather than bytes, and the Parcel constructor
 * reads it back, turning a null string into an empty one before deserialize0. Equality is
 * delegated to native isEqual0, and the hash is taken from that same serialized string.
 */
package com.brabevel.core.augmentedreality.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.pathfinding.model.PathNode
import com.brabevel.core.positioning.model.ARLocation
import com.brabevel.core.util.CppSharedPtr

class ARPathNode(cppSharedPtr: CppSharedPtr): PathNode(cppSharedPtr) {

    /**
     * The location in an AR context of the node
     */
    val arLocation: ARLocation by lazy { getARLocation0(cppSharedPtr) }


    //////////////////////////////////////////////////
    //
    // JNI
    //
    //////////////////////////////////////////////////

    private fun getARLocation0(ptr: CppSharedPtr): ARLocation = multiplatform.NativeCore.call("ARPathNode.getARLocation0", ptr) as ARLocation

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Parcelable
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: "")) {
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun serialize0(nodePtr: CppSharedPtr): String = multiplatform.NativeCore.call("ARPathNode.serialize0", nodePtr) as String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so an instance of a subclass never equals an
        // ARPathNode; cppSharedPtr here comes from the PathNode base.
        if (ARPathNode::class.java != other?.javaClass) return false

        other as ARPathNode

        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // Serializes the node through native code on every call, so each use as a set element or
        // map key costs a native round trip.
        return serialize0(cppSharedPtr).hashCode()
    }

    /**
     * The string is read back by the Parcel constructor, which CREATOR calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialize0(cppSharedPtr))
    }

    companion object {
        /**
         * Runs when ARPathNode is initialized, before the companion's deserialize0 or isEqual0
         * reach native code.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        private fun deserialize0(str: String): CppSharedPtr = multiplatform.NativeCore.call("ARPathNode.deserialize0", str) as CppSharedPtr

        @JvmStatic
        private fun isEqual0(left: CppSharedPtr, right: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("ARPathNode.isEqual0", left, right)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ARPathNode> {
            override fun createFromParcel(parcel: Parcel): ARPathNode {
                return ARPathNode(parcel)
            }

            override fun newArray(size: Int): Array<ARPathNode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
