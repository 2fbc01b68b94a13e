/*
 * Wraps a native path node and exposes its attributes as lazily cached values read through
 * NativeCore on first access. Parceling stores a single string produced by serialize0, and the
 * Parcel constructor turns that string back into a native pointer with deserialize0. Equality is
 * decided natively by isEqual0.
 */
package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

open class PathNode(cppSharedPtr: CppSharedPtr) : LocationAware(cppSharedPtr), Parcelable {

    private fun serialize0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("PathNode.serialize0", cppSharedPtr) as String
    
    private fun getTypeCode0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("PathNode.getTypeCode0", cppSharedPtr) as String

    private fun getPortalGroupId0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("PathNode.getPortalGroupId0", cppSharedPtr) as String

    private fun getTravelTime0(cppSharedPtr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("PathNode.getTravelTime0", cppSharedPtr)

    private fun isPortal0(cppSharedPtr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("PathNode.isPortal0", cppSharedPtr)

    val typeCode: String by lazy {
        getTypeCode0(cppSharedPtr)
    }

    val portalGroupId: String by lazy {
        getPortalGroupId0(cppSharedPtr)
    }

    val travelTime: Double by lazy {
        getTravelTime0(cppSharedPtr)
    }

    val isPortal: Boolean by lazy {
        isPortal0(cppSharedPtr)
    }

    /**
     * A null string read from the parcel is passed to deserialize0 as an empty string.
     */
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialize0(cppSharedPtr))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Because of the exact-class check, a subclass instance never equals a plain PathNode,
        // even when the native nodes match.
        return this === other || (javaClass == other?.javaClass && isEqual0(cppSharedPtr, (other as PathNode).cppSharedPtr))
    }

    override fun hashCode(): Int {
        // Hashes only portalGroupId, so nodes that isEqual0 reports as equal must share that id
        // for hash-based collections to find them.
        return portalGroupId.hashCode()
    }

    companion object {
        init {
            // Loads the native library when the class is initialized, before deserialize0 or
            // isEqual0 can run.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        private fun deserialize0(s: String): CppSharedPtr = multiplatform.NativeCore.call("PathNode.deserialize0", s) as CppSharedPtr

        @JvmStatic
        private fun isEqual0(cppSharedPtr: CppSharedPtr, other: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("PathNode.isEqual0", cppSharedPtr, other)

        @JvmField
        val CREATOR = object : Parcelable.Creator<PathNode> {
            override fun createFromParcel(parcel: Parcel): PathNode {
                return PathNode(parcel)
            }

            override fun newArray(size: Int): Array<PathNode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
