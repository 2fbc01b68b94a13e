/*
 * Wraps a native venue handle and reads each property through a NativeCore call on every getter
 * access. Null results become an empty list or empty string. Equality and hashing use the internal
 * identifier, external identifier and title; the facilities list takes no part in either.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import java.util.Collections

@JniAccess
public open class Venue constructor(@JvmField internal val cppSharedPtr: CppSharedPtr) {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * A null native result gives an empty list; each read makes a new native call.
     */
    public open val facilities: List<Facility> get() = getFacilities0(cppSharedPtr) ?: Collections.emptyList()

    public open val externalIdentifier: String get() = getExternalIdentifier0(cppSharedPtr) ?: ""

    public open val internalIdentifier: Int get() = getInternalIdentifier0(cppSharedPtr)

    public open val title: String get() = getTitle0(cppSharedPtr) ?: ""

    /**
     * Returns false when other is null, because an Int never equals null.
     */
    public fun hasSameInternalIdentifier(other: Venue?): Boolean = internalIdentifier == other?.internalIdentifier

    /**
     * Requires the same runtime class, and a subclass instance never equals a plain Venue.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as Venue

        if (internalIdentifier != other.internalIdentifier) {
            return false
        }

        if (externalIdentifier != other.externalIdentifier) {
            return false
        }
        if (title != other.title) {
            return false
        }

        return true
    }

    /**
     * Uses the same three fields as equals. For example, empty external identifier and title both
     * hash to 0, so internal identifier 7 yields 7.
     */
    override fun hashCode(): Int {
        var result = externalIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + internalIdentifier

        return result
    }

    override fun toString(): String {
        return "[ id = $internalIdentifier" +
                ",externalId = $externalIdentifier" +
                ", title = $title]"
    }

    private fun getFacilities0(cppSharedPtr: CppSharedPtr): List<Facility>? = multiplatform.NativeCore.call("Venue.getFacilities0", cppSharedPtr) as List<Facility>?

    private fun getExternalIdentifier0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Venue.getExternalIdentifier0", cppSharedPtr) as String?

    private fun getInternalIdentifier0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Venue.getInternalIdentifier0", cppSharedPtr)

    private fun getTitle0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Venue.getTitle0", cppSharedPtr) as String?
}
