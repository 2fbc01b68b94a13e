/*
 * Wraps a native facility handle and reads every property through a NativeCore call each time its
 * getter runs, with nothing cached on the Kotlin side. Null native results become an empty list or
 * empty string, and a venue handle is wrapped in a new Venue. The displayable title falls back
 * through title, external identifier and internal identifier. Equality and hashing use the fetched
 * identifiers, title and venue, not the handle itself.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import java.util.Collections

@JniAccess
public open class Facility constructor(@JvmField internal val cppSharedPtr: CppSharedPtr) {

    /**
     * The companion's init block loads the "multiplatform" native library once, when the class is
     * initialised, so it is in place before any getter calls into NativeCore.
     */
    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * A null native result gives an empty list, and each read issues a fresh native call.
     */
    public open val levels: List<Level> get() = getLevels0(cppSharedPtr) ?: Collections.emptyList()

    public open val internalIdentifier: Int get() = getInternalIdentifier0(cppSharedPtr)

    public open val externalIdentifier: String get() = getExternalIdentifier0(cppSharedPtr) ?: ""

    public open val title: String get() = getTitle0(cppSharedPtr) ?: ""

    /**
     * Each read wraps the returned handle in a new Venue, so two reads are equal by equals but
     * never identical by reference.
     */
    public open val venue: Venue? get() = getVenue0(cppSharedPtr)?.let { Venue(it) }

    public val displayableTitle: String
        get() {
            // The first non-empty value wins: with title "" and external identifier "" and
            // internal identifier 42, the result is "42".
            return if (title.isEmpty()) {
                if (externalIdentifier.isEmpty()) {
                    internalIdentifier.toString()
                } else {
                    externalIdentifier
                }
            } else {
                title
            }
        }

    /**
     * A null other makes the right side null, which never equals an Int, so the result is false.
     */
    public fun hasSameInternalIdentifier(other: Facility?): Boolean = internalIdentifier == other?.internalIdentifier

    /**
     * Only objects of exactly the same runtime class can match, and the venue is compared through
     * Venue.equals.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }

        other as Facility

        if (internalIdentifier != other.internalIdentifier) {
            return false
        }

        if (externalIdentifier != other.externalIdentifier) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (venue != other.venue) {
            return false
        }

        return true
    }

    /**
     * Hashes the same four fields that equals compares, with a null venue adding 0, so equal
     * facilities hash equally.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + internalIdentifier
        result = 31 * result + externalIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (venue?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "[ id = $internalIdentifier" +
                ",externalId = $externalIdentifier" +
                ", title = $title" +
                ",venue = $venue]"
    }

    private fun getLevels0(cppSharedPtr: CppSharedPtr): List<Level>? = multiplatform.NativeCore.call("Facility.getLevels0", cppSharedPtr) as List<Level>?

    private fun getInternalIdentifier0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Facility.getInternalIdentifier0", cppSharedPtr)

    private fun getExternalIdentifier0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Facility.getExternalIdentifier0", cppSharedPtr) as String?

    private fun getTitle0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Facility.getTitle0", cppSharedPtr) as String?

    private fun getVenue0(cppSharedPtr: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Facility.getVenue0", cppSharedPtr) as CppSharedPtr?
}
