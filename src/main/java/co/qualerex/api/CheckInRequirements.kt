/*
 * Holds a site's check-in configuration, decoded from JSON by Moshi's generated adapters, and lets
 * it travel between Android components as a Parcelable. The outer data class owns nested visitor
 * types, host groups with their hosts, host-group exclusions, an optional form and the auto
 * check-in id sets. Each nested class writes and reads its own fields, and the outer writeToParcel
 * and creator call them in a fixed sequence. Nullable collections and the form are framed by a 1/0
 * presence int, then a size int where there is one, then the elements, so writer and reader must
 * keep the same field order. Helper methods turn the auto check-in sets into a status for each
 * visitor type.
 */
package co.qualerex.api

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class CheckInRequirements(
        @Json(name = "name") val siteName: String,
        @Json(name = "hostGroups") val hostGroups: List<HostGroup>?,
        @Json(name = "visitorTypes") val visitorTypes: List<VisitorType>,
        @Json(name = "hostGroupVisitorTypeExclusions") val hostGroupVisitorTypeExclusions: List<HostGroupsVisitorTypeExclusions>?,
        @Json(name = "form") val form: SiteForm?,
        @Json(name = "hostRequired") val isHostRequired: Boolean = false,
        @Json(name = "hostByVisitorTypeRequired") val hostByVisitorTypeRequired: Set<String>? = null,
        @Json(name = "hostCheckInVisitorTypes") val hostCheckInVisitorTypes: List<VisitorType>? = null,
        @Json(name = "workplaceHostCheckin") val isWorkplaceHostCheckInEnabled: Boolean = false,
        @Json(name = "emailRequired") val isEmailRequired: Boolean = false,
        @Json(name = "userEmailVerificationRequired") val isEmailVerificationRequired: Boolean = false,
        @Json(name = "mobileRequired") val isMobileRequired: Boolean = false,
        @Json(name = "emailOrMobileRequired") val isEmailOrMobileRequired: Boolean = false,
        @Json(name = "userMobileVerificationRequired") val isMobileVerificationRequired: Boolean = false,
        @Json(name = "photoRequired") val isPhotoRequired: Boolean = false,
        @Json(name = "companyRequired") val isCompanyRequired: Boolean = false,
        @Json(name = "visitorTypesExcludedFromCompanyRequired") val visitorTypesExcludedFromCompanyRequired: Set<String>? = null,
        @Json(name = "geofenceQR") val isGeofenceQr: Boolean = false,
        @Json(name = "hostLookupSearchOnly") val isHostLookupSearchOnly: Boolean = false,
        @Json(name = "hostLookupSearchOnlyDefaultHostgroup") val hostLookupSearchOnlyDefaultHostGroup: String? = null,
        @Json(name = "geoRadiusMeters") val geoRadiusMeters: Float,
        @Json(name = "autoCheckinAvailable") val autoCheckIn: AutoCheckInAvailable = AutoCheckInAvailable(),
        @Json(name = "enforceAutoCheckOutOnVisitorTypes") val enforceAutoCheckOutOnVisitorTypes: Set<String>? = setOf(),
        @Json(name = "latitude") val latitude: Double,
        @Json(name = "longitude") val longitude: Double,
        @Json(name = "scanSigninRequired") val isScanInRequired: Boolean,
        @Json(name = "scanSigninRequiredInfoText") val scanInInfoText: String = "Please scan the Site QR Code to check-in",
        @Json(name = "inviteEarlyCheckInWindow") val inviteEarlyCheckInWindow: Int,
        @Json(name = "inviteCheckInTimeLeeway") val inviteCheckInTimeLeeway: Int
) : Parcelable {

    // Android finds the creator through a static field named CREATOR; @JvmField exposes this
    // property as that field rather than behind a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckInRequirements> = CheckInRequirementsCreator()
    }

    // True when at least one visitor type id is in either the permitted or the enabled set. Two
    // empty sets, the default when the JSON has no autoCheckinAvailable key, give false.
    fun hasAutoCheckIn(): Boolean {
        return autoCheckIn.permitted.isNotEmpty() || autoCheckIn.enabled.isNotEmpty()
    }

    // Keeps the server order of visitorTypes and drops those whose active flag is false; the
    // result is a new list and is empty when none are active.
    fun getActiveVisitorTypes(): List<VisitorType> {
        return visitorTypes.filter { it.isActive }
    }

    // Looks the id up in the merged map, so an id found in neither set, or a null id, falls back
    // to DISALLOWED. The map is rebuilt on every call.
    fun getAutoCheckInStatus(visitorTypeId: String?): AutoCheckIn {
        return getAutoCheckInMap()[visitorTypeId] ?: AutoCheckIn.DISALLOWED
    }

    // Map addition lets right-hand entries replace left-hand ones, so an id in both sets ends up
    // ENABLED. For example, permitted {a, b} and enabled {b, c} map a to PERMITTED, b to ENABLED
    // and c to ENABLED.
    fun getAutoCheckInMap(): Map<String, AutoCheckIn> {
        return autoCheckIn.permitted.associateWith { AutoCheckIn.PERMITTED } +
                autoCheckIn.enabled.associateWith { AutoCheckIn.ENABLED }
    }

    // Writes every field in declaration order, and createFromParcel reads them back in exactly
    // this sequence. Adding, removing or moving a field here needs the same change there, or every
    // later value is read from the wrong bytes.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(siteName)
        // A nullable list is framed as a presence int (0 for null, 1 otherwise), then the element
        // count, then each element through its own writeToParcel. A null list writes just the 0,
        // while an empty list writes 1 and then 0.
        if (hostGroups == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hostGroups.size)
            hostGroups.forEach { it.writeToParcel(out, flags) }
        }
        // visitorTypes is non-null, so it has no presence int and starts directly with its size.
        out.writeInt(visitorTypes.size)
        visitorTypes.forEach { it.writeToParcel(out, flags) }
        if (hostGroupVisitorTypeExclusions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hostGroupVisitorTypeExclusions.size)
            hostGroupVisitorTypeExclusions.forEach { it.writeToParcel(out, flags) }
        }
        // The form has a presence int but no size, since it is a single object written by its own
        // writeToParcel.
        if (form == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            form.writeToParcel(out, flags)
        }
        // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        out.writeInt(if (isHostRequired) 1 else 0)
        // The string sets use the same presence and size framing, with each id written as a string
        // in the set's iteration order.
        if (hostByVisitorTypeRequired == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hostByVisitorTypeRequired.size)
            hostByVisitorTypeRequired.forEach { out.writeString(it) }
        }
        if (hostCheckInVisitorTypes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hostCheckInVisitorTypes.size)
            hostCheckInVisitorTypes.forEach { it.writeToParcel(out, flags) }
        }
        out.writeInt(if (isWorkplaceHostCheckInEnabled) 1 else 0)
        out.writeInt(if (isEmailRequired) 1 else 0)
        out.writeInt(if (isEmailVerificationRequired) 1 else 0)
        out.writeInt(if (isMobileRequired) 1 else 0)
        out.writeInt(if (isEmailOrMobileRequired) 1 else 0)
        out.writeInt(if (isMobileVerificationRequired) 1 else 0)
        out.writeInt(if (isPhotoRequired) 1 else 0)
        out.writeInt(if (isCompanyRequired) 1 else 0)
        if (visitorTypesExcludedFromCompanyRequired == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(visitorTypesExcludedFromCompanyRequired.size)
            visitorTypesExcludedFromCompanyRequired.forEach { out.writeString(it) }
        }
        out.writeInt(if (isGeofenceQr) 1 else 0)
        out.writeInt(if (isHostLookupSearchOnly) 1 else 0)
        // writeString accepts null, so this optional id needs no presence int; readString returns
        // it as null again.
        out.writeString(hostLookupSearchOnlyDefaultHostGroup)
        // The radius is a float and the coordinates below are doubles, read back with readFloat
        // and readDouble. Reading a different width would shift every value after it.
        out.writeFloat(geoRadiusMeters)
        // autoCheckIn is non-null and is written inline with no presence int; its own format is
        // two counted string lists.
        autoCheckIn.writeToParcel(out, flags)
        if (enforceAutoCheckOutOnVisitorTypes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(enforceAutoCheckOutOnVisitorTypes.size)
            enforceAutoCheckOutOnVisitorTypes.forEach { out.writeString(it) }
        }
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeInt(if (isScanInRequired) 1 else 0)
        out.writeString(scanInInfoText)
        out.writeInt(inviteEarlyCheckInWindow)
        out.writeInt(inviteCheckInTimeLeeway)
    }

    // Returning 0 declares that the parcelled contents include no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Rebuilds an instance from the layout that writeToParcel produces, reading each presence int
    // before deciding whether a size and elements follow.
    class CheckInRequirementsCreator : Parcelable.Creator<CheckInRequirements> {
        override fun createFromParcel(parcel: Parcel): CheckInRequirements {
            val siteName = parcel.readString()
            var hostGroups: ArrayList<HostGroup>? = null
            // present and size are reused for each optional section. The size declared inside this
            // block is local to it and does not clash with the outer size declared below.
            var present = parcel.readInt()
            if (present != 0) {
                var size = parcel.readInt()
                hostGroups = ArrayList(size)
                for (i in 0 until size) {
                    val elem = HostGroup.CREATOR.createFromParcel(parcel)
                    hostGroups.add(elem)
                }
            }
            // ArrayList(size) only sets the starting capacity. The loop adds exactly size
            // elements, and a size of 0 gives an empty list.
            var size = parcel.readInt()
            val visitorTypes = ArrayList<VisitorType>(size).also {
                for (i in 0 until size) {
                    val elem = VisitorType.CREATOR.createFromParcel(parcel)
                    it.add(elem)
                }
            }
            var hostGroupVisitorTypeExclusions: ArrayList<HostGroupsVisitorTypeExclusions>? = null
            present = parcel.readInt()
            if (present != 0) {
                size = parcel.readInt()
                hostGroupVisitorTypeExclusions = ArrayList(size)
                for (i in 0 until size) {
                    val elem = HostGroupsVisitorTypeExclusions.CREATOR.createFromParcel(parcel)
                    hostGroupVisitorTypeExclusions.add(elem)
                }
            }
            var form: SiteForm? = null
            present = parcel.readInt()
            if (present != 0) {
                // parcelableCreator from kotlinx.parcelize looks up SiteForm's creator by its
                // reified type, pairing with form.writeToParcel on the writing side.
                form = parcelableCreator<SiteForm>().createFromParcel(parcel)
            }
            val isHostRequired = parcel.readInt() != 0
            var hostByVisitorTypeRequired: Set<String>? = null
            present = parcel.readInt()
            if (present != 0) {
                size = parcel.readInt()
                // mutableSetOf gives a LinkedHashSet, so the ids keep the order they were written
                // in; a null string here throws a NullPointerException through !!.
                hostByVisitorTypeRequired = mutableSetOf<String>().also {
                    for (i in 0 until size) {
                        it.add(parcel.readString()!!)
                    }
                }
            }
            var hostCheckInVisitorTypes: ArrayList<VisitorType>? = null
            present = parcel.readInt()
            if (present != 0) {
                size = parcel.readInt()
                hostCheckInVisitorTypes = ArrayList<VisitorType>(size).also {
                    for (i in 0 until size) {
                        val elem = VisitorType.CREATOR.createFromParcel(parcel)
                        it.add(elem)
                    }
                }
            }
            // These eight flags must stay in the same order as the writes from
            // isWorkplaceHostCheckInEnabled through isCompanyRequired.
            val isWorkplaceCheckinEnabled = parcel.readInt() != 0
            val isEmailRequired = parcel.readInt() != 0
            val isEmailVerificationRequired = parcel.readInt() != 0
            val isMobileRequired = parcel.readInt() != 0
            val isEmailOrMobileRequired = parcel.readInt() != 0
            val isMobileVerificationRequired = parcel.readInt() != 0
            val isPhotoRequired = parcel.readInt() != 0
            val isCompanyRequired = parcel.readInt() != 0
            var visitorTypesExcludedFromCompanyRequired: Set<String>? = null
            present = parcel.readInt()
            if (present != 0) {
                size = parcel.readInt()
                visitorTypesExcludedFromCompanyRequired = mutableSetOf<String>().also {
                    for (i in 0 until size) {
                        it.add(parcel.readString()!!)
                    }
                }
            }
            val isGeofenceQr = parcel.readInt() != 0
            val isHostLookupSearchOnly = parcel.readInt() != 0
            val hostLookupSearchOnlyDefaultHostGroup = parcel.readString()
            val geoRadiusMeters = parcel.readFloat()
            // Delegates to the nested creator, which consumes exactly the two counted sets that
            // autoCheckIn.writeToParcel emitted.
            val autoCheckIn = AutoCheckInAvailable.CREATOR.createFromParcel(parcel)
            var enforceAutoCheckOutOnVisitorTypes: Set<String>? = null
            present = parcel.readInt()
            if (present != 0) {
                size = parcel.readInt()
                enforceAutoCheckOutOnVisitorTypes = mutableSetOf<String>().also {
                    for (i in 0 until size) {
                        it.add(parcel.readString()!!)
                    }
                }
            }
            val latitude = parcel.readDouble()
            val longitude = parcel.readDouble()
            val isScanInRequired = parcel.readInt() != 0
            // scanInInfoText is always written by writeToParcel, so its JSON default text plays no
            // part when reading from a parcel.
            val scanInInfoText = parcel.readString()
            val inviteEarlyCheckInWindow = parcel.readInt()
            val inviteCheckInTimeLeeway = parcel.readInt()
            // Arguments are passed by position, so their order must match the constructor's
            // parameter list. siteName and scanInInfoText are non-null properties, and !! throws
            // if the parcel held null for either.
            return CheckInRequirements(
                    siteName!!,
                    hostGroups,
                    visitorTypes,
                    hostGroupVisitorTypeExclusions,
                    form,
                    isHostRequired,
                    hostByVisitorTypeRequired,
                    hostCheckInVisitorTypes,
                    isWorkplaceCheckinEnabled,
                    isEmailRequired,
                    isEmailVerificationRequired,
                    isMobileRequired,
                    isEmailOrMobileRequired,
                    isMobileVerificationRequired,
                    isPhotoRequired,
                    isCompanyRequired,
                    visitorTypesExcludedFromCompanyRequired,
                    isGeofenceQr,
                    isHostLookupSearchOnly,
                    hostLookupSearchOnlyDefaultHostGroup,
                    geoRadiusMeters,
                    autoCheckIn,
                    enforceAutoCheckOutOnVisitorTypes,
                    latitude,
                    longitude,
                    isScanInRequired,
                    scanInInfoText!!,
                    inviteEarlyCheckInWindow,
                    inviteCheckInTimeLeeway
            )
        }

        /**
         * Parcelable.Creator requires this for arrays of the type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<CheckInRequirements?> {
            return arrayOfNulls(size)
        }
    }

    // Each visitor type carries its own required-field flags alongside the site-wide ones in the
    // outer class. @Keep stops code shrinking from removing or renaming the class.
    @JsonClass(generateAdapter = true)
    @Keep
    data class VisitorType(
            @Json(name = "id") val id: String,
            @Json(name = "name") val name: String,
            @Json(name = "color") val colorName: String,
            @Json(name = "active") val isActive: Boolean,
            @Json(name = "language") val language: String?,
            @Json(name = "emailRequired") val isEmailRequired: Boolean,
            @Json(name = "mobileRequired") val isMobileRequired: Boolean,
            @Json(name = "photoRequired") val isPhotoRequired: Boolean
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VisitorType> = VisitorTypeCreator()
        }

        /**
         * Writes eight values in constructor order, and VisitorTypeCreator reads them back by
         * position in the same sequence.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(name)
            out.writeString(colorName)
            out.writeInt(if (isActive) 1 else 0)
            // language may be null, which writeString records and readString returns as null,
            // while the other strings are read with !!.
            out.writeString(language)
            out.writeInt(if (isEmailRequired) 1 else 0)
            out.writeInt(if (isMobileRequired) 1 else 0)
            out.writeInt(if (isPhotoRequired) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        class VisitorTypeCreator : Parcelable.Creator<VisitorType> {
            /**
             * Kotlin evaluates these arguments left to right, which is what makes the inline reads
             * follow the order of writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): VisitorType {
                return VisitorType(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<VisitorType?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Groups hosts under one id and name. hosts is required and is parcelled as a count followed
    // by each Host.
    @JsonClass(generateAdapter = true)
    data class HostGroup(
            @Json(name = "id") val id: String,
            @Json(name = "name") val name: String,
            @Json(name = "hosts") val hosts: List<Host>
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HostGroup> = HostGroupCreator()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(name)
            out.writeInt(hosts.size)
            hosts.forEach { it.writeToParcel(out, flags) }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads id and name before the host count because writeToParcel writes them first; !! on
         * them throws if either came back null.
         */
        class HostGroupCreator : Parcelable.Creator<HostGroup> {
            override fun createFromParcel(parcel: Parcel): HostGroup {
                val id = parcel.readString()
                val name = parcel.readString()
                val size = parcel.readInt()
                val hosts = ArrayList<Host>(size).also {
                    for (i in 0 until size) {
                        val elem = Host.CREATOR.createFromParcel(parcel)
                        it.add(elem)
                    }
                }
                return HostGroup(id!!, name!!, hosts)
            }

            override fun newArray(size: Int): Array<HostGroup?> {
                return arrayOfNulls(size)
            }
        }
    }

    // photoUri is decoded from the photoURL key, and Moshi can only decode an android.net.Uri with
    // an adapter for that type added to its builder.
    @JsonClass(generateAdapter = true)
    data class Host(
            @Json(name = "id") val id: String,
            @Json(name = "firstName") val firstName: String,
            @Json(name = "lastName") val lastName: String,
            @Json(name = "photoURL") val photoUri: Uri?
    ) : Parcelable {

        /**
         * Prints only the id and puts fixed text in place of the name and photo values, so logging
         * a Host, or a collection holding one, does not show those fields.
         */
        override fun toString(): String {
            return "Host(id=$id, firstName=██, lastName=██, photoUri=██)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Host> = HostCreator()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(firstName)
            out.writeString(lastName)
            // writeParcelable handles null and writes the Uri's class name before its data.
            // readParcelable in HostCreator uses that name with the given class loader to rebuild
            // the Uri, or returns null.
            out.writeParcelable(photoUri, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        class HostCreator : Parcelable.Creator<Host> {
            override fun createFromParcel(parcel: Parcel): Host {
                return Host(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readParcelable(Host::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<Host?> {
                return arrayOfNulls(size)
            }
        }
    }

    // One exclusion record pairs a visitor type id with a host group id for a site. The timestamps
    // are kept as the raw strings from the JSON, and deleted may be null.
    @JsonClass(generateAdapter = true)
    data class HostGroupsVisitorTypeExclusions(
            @Json(name = "visitorTypeId") val visitorTypeId: String,
            @Json(name = "hostGroupId") val hostGroupId: String,
            @Json(name = "siteId") val siteId: String,
            @Json(name = "id") val id: String,
            @Json(name = "created") val created: String,
            @Json(name = "updated") val updated: String,
            @Json(name = "deleted") val deleted: String?
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HostGroupsVisitorTypeExclusions> =
                    HostGroupsVisitorTypeExclusionsCreator()
        }

        /**
         * Writes seven strings in constructor order. Only deleted may be null, so the creator
         * reads it without !!.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(visitorTypeId)
            out.writeString(hostGroupId)
            out.writeString(siteId)
            out.writeString(id)
            out.writeString(created)
            out.writeString(updated)
            out.writeString(deleted)
        }

        override fun describeContents(): Int {
            return 0
        }

        class HostGroupsVisitorTypeExclusionsCreator :
                Parcelable.Creator<HostGroupsVisitorTypeExclusions> {
            override fun createFromParcel(parcel: Parcel): HostGroupsVisitorTypeExclusions {
                return HostGroupsVisitorTypeExclusions(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<HostGroupsVisitorTypeExclusions?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Both sets hold visitor type ids and default to empty when the JSON leaves them out;
    // getAutoCheckInMap in the outer class gives enabled precedence over permitted.
    @JsonClass(generateAdapter = true)
    data class AutoCheckInAvailable(
            @Json(name = "permitted") val permitted: Set<String> = setOf(),
            @Json(name = "enabled") val enabled: Set<String> = setOf()
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AutoCheckInAvailable> = AutoCheckInAvailableCreator()
        }

        /**
         * Each set is written as its size followed by its strings, with no presence int because
         * neither set can be null.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(permitted.size)
            permitted.forEach { out.writeString(it) }
            out.writeInt(enabled.size)
            enabled.forEach { out.writeString(it) }
        }

        override fun describeContents(): Int {
            return 0
        }

        class AutoCheckInAvailableCreator : Parcelable.Creator<AutoCheckInAvailable> {
            /**
             * The sets are built as Set<String?> because readString is nullable, then cast to
             * Set<String> for the constructor; the suppression covers that cast.
             */
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): AutoCheckInAvailable {
                // LinkedHashSet keeps the parcel order. The capacity hint equals the count, and a
                // count of 0 gives an empty set.
                var size = parcel.readInt()
                val permitted: Set<String?> = LinkedHashSet<String?>(size).apply {
                    for (i in 0 until size) {
                        this.add(parcel.readString())
                    }
                }
                size = parcel.readInt()
                val enabled: Set<String?> = LinkedHashSet<String?>(size).apply {
                    for (i in 0 until size) {
                        this.add(parcel.readString())
                    }
                }
                return AutoCheckInAvailable(permitted as Set<String>, enabled as Set<String>)
            }

            override fun newArray(size: Int): Array<AutoCheckInAvailable?> {
                return arrayOfNulls(size)
            }
        }
    }

    // DISALLOWED is the fallback for ids in neither set, while PERMITTED and ENABLED come from the
    // permitted and enabled sets.
    enum class AutoCheckIn {
        DISALLOWED, PERMITTED, ENABLED
    }
}
