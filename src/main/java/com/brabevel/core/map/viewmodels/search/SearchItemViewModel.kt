/*
 * Models map search results as list items that can travel in a Parcel, each either a single point
 * of interest or a group of them. The abstract base holds id, name and type, and the two nested
 * subclasses add display fields, an expanded flag and an optional Poi. Each subclass writes a
 * fixed field order in writeToParcel, and its CREATOR reads that order back through a Parcel
 * constructor. Parceling drops some state: the Poi reference, siteId and expandedChildId are not
 * carried, and a group's locationText and imageUrl come back null. Equality and hashing use
 * display fields and the expanded flag, never the attached Poi.
 */
package com.brabevel.core.map.viewmodels.search

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiGroup

abstract class SearchItemViewModel(
    @get:JvmName("idValue") val id: String,
    @get:JvmName("nameValue") val name: String,
    @get:JvmName("typeValue") val type: String
): Parcelable {

    abstract val imageUrl: String?
    abstract val locationText: String?
    abstract var isExpanded: Boolean
    abstract val isGroup: Boolean
    abstract var expandedChildId: String?
    abstract var poi: Poi?

    fun getId(): String {
        // Returns the same backing value as the id property, so Kotlin and JVM callers see one
        // value.
        return this.id
    }

    fun getName(): String {
        return this.name
    }

    fun getType(): String {
        return this.type
    }

    /**
     * A single result row. Only id, name, type, the text fields and the expanded flag survive a
     * Parcel round trip.
     */
    class PoiViewModel : SearchItemViewModel {
        val description: String
        val openCloseTimeText: String?
        val siteId: Int?
        override val imageUrl: String?
        override var poi: Poi?
        override var isExpanded: Boolean
        override var expandedChildId: String?
        override val locationText: String?
        override val isGroup: Boolean

        /**
         * isGroup defaults to false and expandedChildId defaults to an empty string rather than
         * null.
         */
        constructor(
            id: String,
            name: String,
            type: String,
            description: String,
            openCloseTimeText: String? = null,
            siteId: Int? = null,
            locationText: String? = null,
            expanded: Boolean = false,
            isGroup: Boolean = false,
            imageUrl: String?,
            expandedChildId: String? = "",
            poi: Poi? = null
        ) : super(id, name, type) {
            this.description = description
            this.openCloseTimeText = openCloseTimeText
            this.siteId = siteId
            this.locationText = locationText
            this.isExpanded = expanded
            this.isGroup = isGroup
            this.imageUrl = imageUrl
            this.expandedChildId = expandedChildId
            this.poi = poi
        }

        /**
         * Opening hours come from the extraData key "Opening Hours" via toString and are null when
         * the key is absent. siteId is null if any link in the level, building, site chain is
         * null.
         */
        constructor(poi: Poi, locationText: String?, expanded: Boolean = false) : this(
            id = poi.id,
            name = poi.name,
            type = poi.typeCode,
            description = poi.description,
            openCloseTimeText = poi.extraData["Opening Hours"]?.toString(),
            siteId = poi.location.level?.building?.site?.internalIdentifier,
            locationText = locationText,
            expanded = expanded,
            imageUrl = poi.imageUrl,
            expandedChildId = "",
            poi = poi
        )

        /**
         * siteId, poi, expandedChildId and isGroup are ignored, so two items that differ only in
         * their Poi are equal. The javaClass check keeps a group item from ever equalling a single
         * item.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PoiViewModel

            if (id != other.id) return false
            if (name != other.name) return false
            if (type != other.type) return false
            if (locationText != other.locationText) return false
            if (description != other.description) return false
            if (openCloseTimeText != other.openCloseTimeText) return false
            if (imageUrl != other.imageUrl) return false
            return isExpanded == other.isExpanded
        }

        /**
         * Hashes exactly the fields equals compares, so equal items hash alike. A null text field
         * contributes 0 at its step.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + (locationText?.hashCode() ?: 0)
            result = 31 * result + description.hashCode()
            result = 31 * result + (openCloseTimeText?.hashCode() ?: 0)
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (if (isExpanded) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "PoiViewModel(id=$id, name=$name, type=$type, locationText=$locationText, description=$description, openCloseTimeText=$openCloseTimeText, imageUrl=$imageUrl)"
        }


        /**
         * The order here must match the Parcel constructor. Kotlin evaluates that constructor's
         * named arguments in the order written, so its reads follow this sequence of seven strings
         * and then one byte.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(id)
                writeString(name)
                writeString(type)
                writeString(description)
                writeString(locationText)
                writeString(openCloseTimeText)
                writeString(imageUrl)
                // Stored as 1 or 0. The reader treats any nonzero byte as true.
                writeByte(if (isExpanded) 1 else 0)
            }
        }

         /**
          * Reads in the order written. A null id, name, type or description becomes "" through
          * orEmpty, siteId and poi are not carried and come back null, and expandedChildId is reset to "".
          */
         constructor(parcel: Parcel) : this(
            id = parcel.readString().orEmpty(),
            name = parcel.readString().orEmpty(),
            type = parcel.readString().orEmpty(),
            description = parcel.readString().orEmpty(),
            locationText = parcel.readString(),
            openCloseTimeText = parcel.readString(),
            imageUrl = parcel.readString(),
            expanded = parcel.readByte() != 0.toByte(),
            expandedChildId = ""
        )

        /**
         * No file descriptors are written, so the contents flag is 0.
         */
        override fun describeContents() = 0

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcel
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<PoiViewModel> {
            override fun createFromParcel(parcel: Parcel): PoiViewModel {
                return PoiViewModel(parcel)
            }

            override fun newArray(size: Int): Array<PoiViewModel?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * A row standing for several POIs. isGroup is fixed to true for every instance.
     */
    class PoiGroupViewModel: SearchItemViewModel {
        /**
         * Stored separately from childPois. The PoiGroup constructor sets it to childPois.size,
         * but the main constructor accepts any value.
         */
        val childCount: Int
        /**
         * A var so the Parcel constructor can replace the empty placeholder after reading the
         * list.
         */
        var childPois: List<Poi>
        override var isExpanded: Boolean
        override val locationText: String?
        override val imageUrl: String?
        override val isGroup = true
        override var expandedChildId: String?
        override var poi: Poi?

        constructor(
            id: String,
            name: String,
            type: String,
            childCount: Int,
            childPois: List<Poi>,
            locationText: String?,
            expanded: Boolean = false,
            imageUrl: String?,
            expandedChildId: String? = "",
            poi: Poi? = null
        ) : super(id, name, type) {
            this.childCount = childCount
            this.childPois = childPois
            this.locationText = locationText
            this.isExpanded = expanded
            this.imageUrl = imageUrl
            this.expandedChildId = expandedChildId
            this.poi = poi
        }

        /**
         * childPois starts empty and is replaced in the body once the list has been read; the
         * isExpanded byte follows the list.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readInt(),
            emptyList(),
            null,
            false,
            null
        ) {
            // The child list is read after the count, then the isExpanded byte
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later, the typed readList overload is used. Older versions use the
                // class-loader-only overload below.
                val readPois = ArrayList<Poi>()
                parcel.readList(readPois, Poi::class.java.classLoader, Poi::class.java)
                // Copies into a read-only List, so later changes to the temporary ArrayList cannot
                // reach childPois.
                childPois = readPois.toList()
            } else {
                val readPois = ArrayList<Poi>()
                parcel.readList(readPois, Poi::class.java.classLoader)
                childPois = readPois.toList()
            }
            isExpanded = parcel.readByte() != 0.toByte()
        }


        /**
         * childCount is derived from the list. For example, three child POIs give childCount 3.
         * poi is set to null and expandedChildId to "".
         */
        constructor(id: String, poiGroup: PoiGroup, childPois: List<Poi>, locationText: String?, expanded: Boolean = false, imageUrl: String?) : this(id, poiGroup.name, poiGroup.type, childPois.size, childPois, locationText, expanded, imageUrl, "", null)


        /**
         * childPois, locationText and imageUrl are not compared, so two groups with the same id,
         * name, type and count but different children are equal. isGroup is true on both sides, so
         * that check always passes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PoiGroupViewModel

            if (id != other.id) return false
            if (name != other.name) return false
            if (type != other.type) return false
            if (childCount != other.childCount) return false
            if (isExpanded != other.isExpanded) return false
            if (isGroup != other.isGroup) return false

            return true
        }

        /**
         * Starts from childCount and folds in the same fields equals checks, keeping equal groups'
         * hashes the same.
         */
        override fun hashCode(): Int {
            var result = childCount
            result = 31 * result + id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + isExpanded.hashCode()
            result = 31 * result + isGroup.hashCode()
            return result
        }

        override fun toString(): String {
            return "PoiGroupViewModel(id=$id, name=$name, type=$type, childCount=$childCount, childPois=$childPois, expanded=$isExpanded)"
        }

        /**
         * Writes three strings, the count, the child list and then the expanded byte. The Parcel
         * constructor reads the strings and count in its delegation call, then the list and byte
         * in its body, so this order cannot change on one side alone.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeString(type)
            parcel.writeInt(childCount)
            // Written after the count because the reader consumes the count as a constructor
            // argument before reaching the list.
            parcel.writeList(childPois)
            parcel.writeByte(if (isExpanded) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * The companion is again named CREATOR so Parcel unmarshalling finds this factory.
         */
        companion object CREATOR : Parcelable.Creator<PoiGroupViewModel> {

            override fun createFromParcel(parcel: Parcel): PoiGroupViewModel {
                return PoiGroupViewModel(parcel)
            }

            /**
             * Returns an array of nulls of the requested size for Parcel to fill.
             */
            override fun newArray(size: Int): Array<PoiGroupViewModel?> = arrayOfNulls(size)
        }

    }

}
