/*
 * Wraps a native node behind a CppSharedPtr handle. Every getter, equality check and serialization
 * passes that handle by name to multiplatform.NativeCore and casts the result. The companion's
 * init loads the native library when the class is first initialized. Parceling round-trips through
 * a string: writeToParcel stores the native serialization, and CREATOR rebuilds a handle by
 * deserializing it.
 */
package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.ARLocation
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr

class NodeBase
internal constructor(
    private val cppSharedPtr: CppSharedPtr
) : Parcelable {
    // A null string read from the parcel is replaced with an empty string before it goes to the
    // native deserializer.
    constructor(parcel: Parcel) : this (deserializeNodeBase0 (parcel.readString() ?: ""))

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        // It lives in the companion because the secondary constructor calls it before delegating
        // to the primary one, when no instance method can run yet.
        private fun deserializeNodeBase0(serializedNodeBase: String): CppSharedPtr = multiplatform.NativeCore.call("NodeBase.deserializeNodeBase0", serializedNodeBase) as CppSharedPtr

        // Parcelable requires this field; newArray hands back an all-null array for the framework
        // to fill.
        @JvmField val CREATOR: Parcelable.Creator<NodeBase> = object : Parcelable.Creator<NodeBase> {
            override fun createFromParcel(parcel: Parcel): NodeBase {
                return NodeBase(parcel)
            }

            override fun newArray(size: Int): Array<NodeBase?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Identical references return true without a native call. Otherwise the other object must be a
    // NodeBase, and the native side decides whether both handles are equal.
    override fun equals(other: Any?): Boolean {
        return (
            (this === other) ||
            ((other?.javaClass == NodeBase::class.java) &&
            isEqual0(cppSharedPtr, (other as NodeBase).cppSharedPtr))
        )
    }

    // A null native identifier falls back to an empty string, so such nodes all share one hash.
    override fun hashCode(): Int {
        // Return unique identifier String hash code
        return getUniqueIdentifier().hashCode()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString (serializeNodeBase0 (this.cppSharedPtr))
    }

    fun getUniqueIdentifier(): String = getUniqueIdentifier0(cppSharedPtr) ?: ""

    fun getArLocation(): ARLocation = getARLocation0(cppSharedPtr)

    fun getLocation(): Location = getLocation0(cppSharedPtr)

    // A null native result maps to NodeType.Unknown.
    fun getType(): NodeType = getNodeType0(cppSharedPtr) ?: NodeType.Unknown

    fun isPortalType(): Boolean = isPortalType0(cppSharedPtr)

    private fun getUniqueIdentifier0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("NodeBase.getUniqueIdentifier0", cppSharedPtr) as String?

    private fun getARLocation0(cppSharedPtr: CppSharedPtr): ARLocation = multiplatform.NativeCore.call("NodeBase.getARLocation0", cppSharedPtr) as ARLocation

    private fun getLocation0(cppSharedPtr: CppSharedPtr): Location = multiplatform.NativeCore.call("NodeBase.getLocation0", cppSharedPtr) as Location

    private fun getNodeType0(cppSharedPtr: CppSharedPtr): NodeType? = multiplatform.NativeCore.call("NodeBase.getNodeType0", cppSharedPtr) as NodeType?

    private fun isPortalType0(cppSharedPtr: CppSharedPtr) : Boolean = multiplatform.NativeCore.callBoolean("NodeBase.isPortalType0", cppSharedPtr)

    private fun isEqual0(thisCppSharedPtr: CppSharedPtr, otherCppSharedPtr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("NodeBase.isEqual0", thisCppSharedPtr, otherCppSharedPtr)

    private fun serializeNodeBase0 (cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("NodeBase.serializeNodeBase0", cppSharedPtr) as String
}
