/*
 * Wraps a native path-graph node and adds portal queries and Android Parcelable support. Portal
 * values are fetched natively on first access and then cached. Parcelling goes through a string
 * produced by native serialisation, which the Parcel constructor and CREATOR turn back into a
 * native handle. Equality is decided natively.
 */
package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

class GraphNode(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr), Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GraphNode> = object : Parcelable.Creator<GraphNode> {

            override fun createFromParcel(parcel: Parcel): GraphNode {
                return GraphNode(parcel)
            }

            override fun newArray(size: Int): Array<GraphNode?> {
                return arrayOfNulls(size)
            }
        }

        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        private fun deserialize0(serialized: String): CppSharedPtr = multiplatform.NativeCore.call("GraphNode.deserialize0", serialized) as CppSharedPtr
    }

    val isPortal: Boolean by lazy { isPortal0(cppSharedPtr) }

    /**
     * Portal group identifier of this node, empty if none is available
     */
    val portalGroupId: String by lazy { getPortalGroupId0(cppSharedPtr) ?: "" }

    private fun isPortal0(cppNode: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("GraphNode.isPortal0", cppNode)
    private fun getPortalGroupId0(cppNode: CppSharedPtr): String? = multiplatform.NativeCore.call("GraphNode.getPortalGroupId0", cppNode) as String?

    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    private fun isEqual0(cppSharedPtr: CppSharedPtr, other: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("GraphNode.isEqual0", cppSharedPtr, other)
    private fun serialize0(cppNode: CppSharedPtr): String? = multiplatform.NativeCore.call("GraphNode.serialize0", cppNode) as String?

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so an instance of a subclass never equals a GraphNode.
        if (javaClass != other?.javaClass) return false

        other as GraphNode

        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // Derived from the cached portal group id rather than from the native comparison; all
        // nodes without a group id share one hash.
        return portalGroupId.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The serialised string is the whole parcel payload; a null result is written as null and
        // read back as an empty string before deserialising.
        parcel.writeString(serialize0(cppSharedPtr))
    }
}
