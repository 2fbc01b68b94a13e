/*
 * Wraps a native point-of-interest object, reached through the shared pointer held by the marker
 * base class, and exposes its details as Kotlin properties. Most properties call a native getter
 * through NativeCore on first read and cache the result. Logo and tags fall back to the marker's
 * extra data when the native value is empty. Parcelling stores the whole object as one
 * native-serialized string and rebuilds it by deserializing. Equality, hashing and the text form
 * all go to native code.
 */
package com.brabevel.core.poi.models

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(method = ["constructor"], source = ["GeofenceManagerListenerWrapper.h"])
class Poi(cppSharedPtr: CppSharedPtr) : PTRMapViewMarker(cppSharedPtr), Parcelable {

    /**
     * Each lazy property runs its native getter once, on first access, and returns the cached
     * value afterwards. Kotlin's default lazy mode synchronizes that first call across threads.
     */
    val description by lazy { getDescription0(cppSharedPtr) }

    val keywords by lazy { getKeywords0(cppSharedPtr) }

    val searchType by lazy { getSearchType0(cppSharedPtr) }

    val imageUrl by lazy { getImageUrl0(cppSharedPtr) }

    val iconUrl by lazy { getIconUrl0(cppSharedPtr)  }

    val logo by lazy {
        // A native URL is used only when it is non-null and non-empty. For example, "" falls
        // through to extraData["logoUrl"], which is returned only if it is a String. Otherwise the
        // result is null.
        val logoUrl = getLogoUrl0(cppSharedPtr)
        if (logoUrl.isNullOrEmpty()) {
            this.extraData[logoUrlKey] as? String
        } else {
            logoUrl
        }
    }

    val maxRating: Float? by lazy { getRatingMax0(cppSharedPtr) }

    val rating: Float? by lazy { getRating0(cppSharedPtr) }

    val numberOfRatings: Long? by lazy { getNumberOfRatings0(cppSharedPtr) }

    val priceSign by lazy { getPriceSign0(cppSharedPtr) }

    val priceMax: Int? by lazy { getPriceMax0(cppSharedPtr) }

    val price: Int? by lazy { getPrice0(cppSharedPtr) }

    val openHours by lazy { getOpenHours0(cppSharedPtr) }

    val imageUrls by lazy { getImages0(cppSharedPtr) }

    // Falls back to the extra data when the native tag list is missing or empty
    val tags: List<String>? by lazy {
        // A native empty list is treated like a missing one, so it becomes null before the
        // extra-data lookup.
        var tags = getTags0(cppSharedPtr)
        if (tags.isNullOrEmpty()) {
            tags = null
            // Any exception thrown during the lookup is swallowed, and tags stays null.
            try {
                val value = this.extraData[tagsKey]
                // The extra-data value is accepted only if every element is a String. For example,
                // listOf("a", "b") is returned and listOf("a", 3) gives null. An empty list passes
                // the all check and is returned as an empty list.
                tags = if (value != null && value is List<*> && value.all { it is String }) {
                    value as List<String>
                } else {
                    null
                }
            } catch (e: Exception) {
            }
        }
        tags
    }

    val buttons by lazy { getButtons0(cppSharedPtr) }

    /**
     * Reads the title inherited from the marker base class on every access, with no caching.
     */
    val name: String
        get() = title

    /**
     * Rebuilds the native object from the string that writeToParcel wrote. If the parcel yields a
     * null string, an empty string is passed to deserialize0 instead.
     */
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flags are ignored: the whole object travels as the single string produced by
        // serialize0.
        parcel.writeString(serialize0(cppSharedPtr))
    }

    companion object {
        /**
         * The companion is initialized with the Poi class, so the native library is loaded before
         * any instance can make a native call.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        const val poiSoonThresholdInMinutes = 30

        @JvmField
        val CREATOR = object : Parcelable.Creator<Poi> {
            override fun createFromParcel(parcel: Parcel): Poi {
                return Poi(parcel)
            }

            override fun newArray(size: Int): Array<Poi?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null for a null input or when the native check rejects the pointer. Otherwise
         * the new Poi wraps the same pointer, so both objects refer to one native object.
         */
        fun fromLocationAware(locationAware: LocationAware?): Poi? {
            return if (locationAware != null && isPoi0(locationAware.cppSharedPtr)) {
                Poi(locationAware.cppSharedPtr)
            } else {
                null
            }
        }

        @JvmStatic
        private fun isPoi0(ptr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Poi.isPoi0", ptr)
        @JvmStatic
        private fun deserialize0(description: String): CppSharedPtr = multiplatform.NativeCore.call("Poi.deserialize0", description) as CppSharedPtr
        @JvmStatic
        private fun isEqual0(ptr0: CppSharedPtr, ptr1: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Poi.isEqual0", ptr0, ptr1)

    }

    override fun equals(other: Any?): Boolean {
        // Any non-Poi, including null, is unequal. Two Pois are compared by the native isEqual0,
        // not by their Kotlin fields.
        val otherPoi = other as? Poi ?: return false
        return isEqual0(cppSharedPtr, otherPoi.cppSharedPtr)
    }

    private fun getRatingMax0(ptr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("Poi.getRatingMax0", ptr)
    private fun getRating0(ptr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("Poi.getRating0", ptr)
    private fun getNumberOfRatings0(ptr: CppSharedPtr): Long = multiplatform.NativeCore.callLong("Poi.getNumberOfRatings0", ptr)
    private fun getPriceSign0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Poi.getPriceSign0", ptr) as String?
    private fun getPriceMax0(ptr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Poi.getPriceMax0", ptr)
    private fun getPrice0(ptr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Poi.getPrice0", ptr)
    private fun getOpenHours0(ptr: CppSharedPtr): PTRPoiDaySchedule? = multiplatform.NativeCore.call("Poi.getOpenHours0", ptr) as PTRPoiDaySchedule?
    private fun getImages0(ptr: CppSharedPtr): List<String>? = multiplatform.NativeCore.call("Poi.getImages0", ptr) as List<String>?
    private fun getTags0(ptr: CppSharedPtr): List<String>? = multiplatform.NativeCore.call("Poi.getTags0", ptr) as List<String>?
    private fun getButtons0(ptr: CppSharedPtr): List<PoiDetailButton>? = multiplatform.NativeCore.call("Poi.getButtons0", ptr) as List<PoiDetailButton>?
    private fun getKeywords0(ptr: CppSharedPtr): List<String> = multiplatform.NativeCore.call("Poi.getKeywords0", ptr) as List<String>
    private fun getIconUrl0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Poi.getIconUrl0", ptr) as String?
    private fun getLogoUrl0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Poi.getLogoUrl0", ptr) as String?
    private fun getDescription0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Poi.getDescription0", ptr) as String
    private fun getSearchType0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Poi.getSearchType0", ptr) as String?
    private fun getImageUrl0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Poi.getImageUrl0", ptr) as String?
    private fun serialize0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Poi.serialize0", ptr) as String
    private fun toString0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Poi.toString0", ptr) as String

    /**
     * These keys are read only inside the lazy blocks above, which run after construction, so they
     * are already set when used.
     */
    private val logoUrlKey = "logoUrl"
    private val tagsKey = "tags"

    override fun hashCode(): Int {
        // The hash is derived from the native text form returned by toString0.
        return toString().hashCode()
    }

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }
}
