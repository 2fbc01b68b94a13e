/*
 * Holds a site's check-in configuration: required-field flags, visitor types keyed by string, host
 * groups with their hosts, exclusions that pair a visitor type with a host group, a Circle and an
 * optional Form. Its main job is to pass this through an Android Parcel. Each nested type writes
 * its fields inline in a fixed order in writeToParcel, and a matching Creator reads them back in
 * that same order. The outer class calls the nested writers directly and reads them back through
 * each nested CREATOR. Collections get a count prefix and optional values a 1/0 marker, and equals
 * and hashCode cover every constructor field, private ones included.
 */
package co.qualerex.checkin

import android.os.Parcel
import android.os.Parcelable
import geo.Circle
import parceling.OptionalUrlParcelHelper
import co.qualerex.domain.VisitorTypeColor
import okhttp3.HttpUrl

/**
 * Immutable value holder whose fields are only set through the constructor, either by callers or
 * by CheckInRequirementsCreator. isEmailOrMobileRequired is private, so outside this class it is
 * reached only through equals, hashCode, toString and the parcel.
 */
class CheckInRequirements2(
	val siteName: String,
	val isEmailRequired: Boolean,
	val isEmailVerificationRequired: Boolean,
	val isMobileRequired: Boolean,
	private val isEmailOrMobileRequired: Boolean,
	val isMobileVerificationRequired: Boolean,
	val isPhotoRequired: Boolean,
	val isScanInRequired: Boolean,
	val isLocationInsideGeofenceRequired: Boolean,
	val isHostCheckInEnabled: Boolean,
	val isAutoCheckInEnabled: Boolean,
	val isHostLookupSearchOnly: Boolean,
	val hostLookupSearchOnlyDefaultHostGroup: String?,
	val visitorTypes: Map<String, VisitorType>,
	val hostCheckInVisitorType: VisitorType?,
	val hostGroups: List<HostGroup>,
	val hostGroupVisitorTypeExclusions: List<HostGroupVisitorTypeExclusion>,
	val circle: Circle,
	val form: Form?,
) : Parcelable {

	/**
	 * Zero means the parcel holds no file descriptors, which fits the strings, ints and nested
	 * parcelables written below.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Kotlin classes are final by default, so the is-check here has the same effect as an exact
	 * class match. Map equality ignores entry order, but list equality for hostGroups and the
	 * exclusions depends on order.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CheckInRequirements2) return false

		if (siteName != other.siteName) return false
		if (isEmailRequired != other.isEmailRequired) return false
		if (isEmailVerificationRequired != other.isEmailVerificationRequired) return false
		if (isMobileRequired != other.isMobileRequired) return false
		if (isEmailOrMobileRequired != other.isEmailOrMobileRequired) return false
		if (isMobileVerificationRequired != other.isMobileVerificationRequired) return false
		if (isPhotoRequired != other.isPhotoRequired) return false
		if (isScanInRequired != other.isScanInRequired) return false
		if (isLocationInsideGeofenceRequired != other.isLocationInsideGeofenceRequired) return false
		if (isHostCheckInEnabled != other.isHostCheckInEnabled) return false
		if (isAutoCheckInEnabled != other.isAutoCheckInEnabled) return false
		if (isHostLookupSearchOnly != other.isHostLookupSearchOnly) return false
		if (hostLookupSearchOnlyDefaultHostGroup != other.hostLookupSearchOnlyDefaultHostGroup) return false
		if (visitorTypes != other.visitorTypes) return false
		if (hostCheckInVisitorType != other.hostCheckInVisitorType) return false
		if (hostGroups != other.hostGroups) return false
		if (hostGroupVisitorTypeExclusions != other.hostGroupVisitorTypeExclusions) return false
		if (circle != other.circle) return false
		if (form != other.form) return false

		return true
	}

	/**
	 * Folds each field into the result as result = 31 * result + fieldHash. For example, with
	 * siteName hash h and isEmailRequired true, the second step gives 31 * h + 1231, since Boolean
	 * true hashes to 1231 and false to 1237. Nullable fields add 0 when null.
	 */
	override fun hashCode(): Int {
		var result = siteName.hashCode()
		result = 31 * result + isEmailRequired.hashCode()
		result = 31 * result + isEmailVerificationRequired.hashCode()
		result = 31 * result + isMobileRequired.hashCode()
		result = 31 * result + isEmailOrMobileRequired.hashCode()
		result = 31 * result + isMobileVerificationRequired.hashCode()
		result = 31 * result + isPhotoRequired.hashCode()
		result = 31 * result + isScanInRequired.hashCode()
		result = 31 * result + isLocationInsideGeofenceRequired.hashCode()
		result = 31 * result + isHostCheckInEnabled.hashCode()
		result = 31 * result + isAutoCheckInEnabled.hashCode()
		result = 31 * result + isHostLookupSearchOnly.hashCode()
		result = 31 * result + (hostLookupSearchOnlyDefaultHostGroup?.hashCode() ?: 0)
		result = 31 * result + visitorTypes.hashCode()
		result = 31 * result + (hostCheckInVisitorType?.hashCode() ?: 0)
		result = 31 * result + hostGroups.hashCode()
		result = 31 * result + hostGroupVisitorTypeExclusions.hashCode()
		result = 31 * result + circle.hashCode()
		result = 31 * result + (form?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "CheckInRequirements(siteName=$siteName, isEmailRequired=$isEmailRequired, isEmailVerificationRequired=$isEmailVerificationRequired, isMobileRequired=$isMobileRequired, isEmailOrMobileRequired=$isEmailOrMobileRequired, isMobileVerificationRequired=$isMobileVerificationRequired, isPhotoRequired=$isPhotoRequired, isScanInRequired=$isScanInRequired, isLocationInsideGeofenceRequired=$isLocationInsideGeofenceRequired, isHostCheckInEnabled=$isHostCheckInEnabled, isAutoCheckInEnabled=$isAutoCheckInEnabled, isHostLookupSearchOnly=$isHostLookupSearchOnly, hostLookupSearchOnlyDefaultHostGroup=$hostLookupSearchOnlyDefaultHostGroup, visitorTypes=$visitorTypes, hostCheckInVisitorType=$hostCheckInVisitorType, hostGroups=$hostGroups, hostGroupVisitorTypeExclusions=$hostGroupVisitorTypeExclusions, circle=$circle, form=██)"
	}

	/**
	 * The write order here is a contract with CheckInRequirementsCreator.createFromParcel. Adding,
	 * removing or reordering a write without the same change there shifts every later read.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(siteName)
		// Booleans travel as ints, 1 for true and 0 for false. The reader treats any nonzero int
		// as true.
		dest.writeInt(if (isEmailRequired) 1 else 0)
		dest.writeInt(if (isEmailVerificationRequired) 1 else 0)
		dest.writeInt(if (isMobileRequired) 1 else 0)
		dest.writeInt(if (isEmailOrMobileRequired) 1 else 0)
		dest.writeInt(if (isMobileVerificationRequired) 1 else 0)
		dest.writeInt(if (isPhotoRequired) 1 else 0)
		dest.writeInt(if (isScanInRequired) 1 else 0)
		dest.writeInt(if (isLocationInsideGeofenceRequired) 1 else 0)
		dest.writeInt(if (isHostCheckInEnabled) 1 else 0)
		dest.writeInt(if (isAutoCheckInEnabled) 1 else 0)
		dest.writeInt(if (isHostLookupSearchOnly) 1 else 0)
		// writeString accepts null, and the creator reads this one back without !!, so an absent
		// default host group comes back as null.
		dest.writeString(hostLookupSearchOnlyDefaultHostGroup)
		// The count comes first so the creator knows how many key/value pairs to read. With two
		// visitor types the parcel holds 2, then key, VisitorType fields, key, VisitorType fields.
		dest.writeInt(visitorTypes.size)

		// Values are written inline, not through writeParcelable, so no class name is stored. The
		// creator must therefore read them with VisitorType.CREATOR directly.
		visitorTypes.forEach { entry ->
			dest.writeString(entry.key)
			entry.value.writeToParcel(dest, flags)
		}

		// Optional values are prefixed with 1 when present and written as a single 0 when absent
		(hostCheckInVisitorType?.apply {
			dest.writeInt(1)
			writeToParcel(dest, flags)
		} ?: dest.writeInt(0))

		// Uses the same count-then-inline pattern as visitorTypes. An empty list writes only 0.
		dest.writeInt(hostGroups.size)
		hostGroups.forEach { hostGroup ->
			hostGroup.writeToParcel(dest, flags)
		}

		dest.writeInt(hostGroupVisitorTypeExclusions.size)
		hostGroupVisitorTypeExclusions.forEach { exclusion ->
			exclusion.writeToParcel(dest, flags)
		}

		// writeParcelable also records the class name, which is why the creator reads it with
		// readParcelable and a class loader rather than a CREATOR.
		dest.writeParcelable(circle, flags)

		(form?.apply {
			dest.writeInt(1)
			writeToParcel(dest, flags)
		} ?: dest.writeInt(0))
	}

	/**
	 * One visitor-type configuration. The private flags are reached only by equals, hashCode,
	 * toString and the parcel code in this class.
	 */
	class VisitorType(
		val id: String,
		val name: String,
		val color: VisitorTypeColor,
		val isActive: Boolean,
		private val isEmailRequired: Boolean,
		private val isMobileRequired: Boolean,
		private val isPhotoRequired: Boolean,
		val isHostRequired: Boolean,
		val isCompanyRequired: Boolean,
		val isAutoCheckInAllowed: Boolean,
		private val isAutoCheckOutEnforced: Boolean,
		val isFormRequired: Boolean,
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is VisitorType) return false

			if (id != other.id) return false
			if (name != other.name) return false
			if (color != other.color) return false
			if (isActive != other.isActive) return false
			if (isEmailRequired != other.isEmailRequired) return false
			if (isMobileRequired != other.isMobileRequired) return false
			if (isPhotoRequired != other.isPhotoRequired) return false
			if (isHostRequired != other.isHostRequired) return false
			if (isCompanyRequired != other.isCompanyRequired) return false
			if (isAutoCheckInAllowed != other.isAutoCheckInAllowed) return false
			if (isAutoCheckOutEnforced != other.isAutoCheckOutEnforced) return false
			if (isFormRequired != other.isFormRequired) return false

			return true
		}

		override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + name.hashCode()
			result = 31 * result + color.hashCode()
			result = 31 * result + isActive.hashCode()
			result = 31 * result + isEmailRequired.hashCode()
			result = 31 * result + isMobileRequired.hashCode()
			result = 31 * result + isPhotoRequired.hashCode()
			result = 31 * result + isHostRequired.hashCode()
			result = 31 * result + isCompanyRequired.hashCode()
			result = 31 * result + isAutoCheckInAllowed.hashCode()
			result = 31 * result + isAutoCheckOutEnforced.hashCode()
			result = 31 * result + isFormRequired.hashCode()
			return result
		}

		override fun toString(): String {
			return "VisitorType(id=$id, name=$name, color=$color, isActive=$isActive, isEmailRequired=$isEmailRequired, isMobileRequired=$isMobileRequired, isPhotoRequired=$isPhotoRequired, isHostRequired=$isHostRequired, isCompanyRequired=$isCompanyRequired, isAutoCheckInAllowed=$isAutoCheckInAllowed, isAutoCheckOutEnforced=$isAutoCheckOutEnforced, isFormRequired=$isFormRequired)"
		}

		/**
		 * Writes id, name, color and then nine booleans as ints. VisitorTypeCreator reads them
		 * positionally in exactly this order.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(id)
			dest.writeString(name)
			// The color is written with its class name. The creator resolves it with VisitorType's
			// class loader and throws if it reads back null.
			dest.writeParcelable(color, flags)
			dest.writeInt(if (isActive) 1 else 0)
			dest.writeInt(if (isEmailRequired) 1 else 0)
			dest.writeInt(if (isMobileRequired) 1 else 0)
			dest.writeInt(if (isPhotoRequired) 1 else 0)
			dest.writeInt(if (isHostRequired) 1 else 0)
			dest.writeInt(if (isCompanyRequired) 1 else 0)
			dest.writeInt(if (isAutoCheckInAllowed) 1 else 0)
			dest.writeInt(if (isAutoCheckOutEnforced) 1 else 0)
			dest.writeInt(if (isFormRequired) 1 else 0)
		}


		class VisitorTypeCreator : Parcelable.Creator<VisitorType> {
			override fun createFromParcel(parcel: Parcel): VisitorType {
				// Arguments are positional and must match both the constructor's order and the
				// write order. Swapping two of the nine boolean reads still compiles but silently
				// swaps the flags.
				return VisitorType(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readParcelable<VisitorTypeColor>(VisitorType::class.java.classLoader)!!,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
				)
			}

			/**
			 * Returns an array of the requested size with every slot null, as the
			 * Parcelable.Creator contract asks.
			 */
			override fun newArray(size: Int): Array<VisitorType?> {
				return arrayOfNulls(size)
			}
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<VisitorType> = VisitorTypeCreator()
		}
	}

	/**
	 * A named group of hosts. The host order is kept through the parcel and counts for equality.
	 */
	class HostGroup(
		val id: String,
		val name: String,
		val hosts: List<Host>,
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is HostGroup) return false

			if (id != other.id) return false
			if (name != other.name) return false
			if (hosts != other.hosts) return false

			return true
		}

		override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + name.hashCode()
			result = 31 * result + hosts.hashCode()
			return result
		}

		override fun toString(): String {
			return "HostGroup(id=$id, name=$name, hosts=$hosts)"
		}

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(id)
			dest.writeString(name)
			// The count comes first, then each host is written inline through Host.writeToParcel.
			// HostGroupCreator relies on both.
			dest.writeInt(hosts.size)

			hosts.forEach { host ->
				host.writeToParcel(dest, flags)
			}
		}

		class HostGroupCreator : Parcelable.Creator<HostGroup> {
			override fun createFromParcel(parcel: Parcel): HostGroup {

				val hostGroupId = parcel.readString()!!
				val hostGroupName = parcel.readString()!!
				val hostCount = parcel.readInt()
				// The count sets the starting capacity, and zero gives an empty list. A negative
				// count makes the ArrayList constructor throw IllegalArgumentException.
				val hosts = ArrayList<Host>(hostCount)

				repeat(hostCount) {
					// Hosts are written inline by Host.writeToParcel, so they must be read back
					// through Host.CREATOR, not readParcelable.
					hosts.add(Host.CREATOR.createFromParcel(parcel))
				}

				return HostGroup(hostGroupId, hostGroupName, hosts)
			}

			override fun newArray(size: Int): Array<HostGroup?> {
				return arrayOfNulls(size)
			}
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<HostGroup> = HostGroupCreator()
		}
	}

	/**
	 * A single host. photoUrl is optional and adds 0 to hashCode when null.
	 */
	class Host(
		val id: String,
		val firstName: String,
		val lastName: String,
		val photoUrl: HttpUrl?,
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Host) return false

			if (id != other.id) return false
			if (firstName != other.firstName) return false
			if (lastName != other.lastName) return false
			if (photoUrl != other.photoUrl) return false

			return true
		}

		override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + firstName.hashCode()
			result = 31 * result + lastName.hashCode()
			result = 31 * result + (photoUrl?.hashCode() ?: 0)
			return result
		}

		override fun toString(): String {
			return "Host(id=$id, firstName=██, lastName=██, photoUrl=██)"
		}

		/**
		 * Three strings come before the URL, and HostCreator reads them in the same order before
		 * the helper's read.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(id)
			dest.writeString(firstName)
			dest.writeString(lastName)
			// The nullable URL's encoding is left to the helper. Only its matching read in
			// HostCreator may consume it.
			OptionalUrlParcelHelper.HttpUrlParcelHelper.write(photoUrl, dest, flags)
		}


		class HostCreator : Parcelable.Creator<Host> {
			override fun createFromParcel(parcel: Parcel): Host {
				// readString()!! throws NullPointerException if the parcel is out of step and a
				// null string turns up where a name is expected.
				return Host(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readString()!!,
					OptionalUrlParcelHelper.HttpUrlParcelHelper.read(parcel)
				)
			}

			override fun newArray(size: Int): Array<Host?> {
				return arrayOfNulls(size)
			}
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Host> = HostCreator()
		}
	}

	/**
	 * Links a visitor type id to a host group id with a show/hide flag. siteId and id are private
	 * and reached only within this class.
	 */
	class HostGroupVisitorTypeExclusion(
		val visitorTypeId: String,
		val hostGroupId: String,
		private val siteId: String,
		private val id: String,
		val shouldShowHostGroup: Boolean,
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is HostGroupVisitorTypeExclusion) return false

			if (visitorTypeId != other.visitorTypeId) return false
			if (hostGroupId != other.hostGroupId) return false
			if (siteId != other.siteId) return false
			if (id != other.id) return false
			if (shouldShowHostGroup != other.shouldShowHostGroup) return false

			return true
		}

		override fun hashCode(): Int {
			var result = visitorTypeId.hashCode()
			result = 31 * result + hostGroupId.hashCode()
			result = 31 * result + siteId.hashCode()
			result = 31 * result + id.hashCode()
			result = 31 * result + shouldShowHostGroup.hashCode()
			return result
		}

		override fun toString(): String {
			return "HostGroupsVisitorTypeExclusions(visitorTypeId=$visitorTypeId, hostGroupId=$hostGroupId, siteId=$siteId, id=$id, shouldShowHostGroup=$shouldShowHostGroup)"
		}

		/**
		 * Four strings, then the flag as an int. The creator below reads them back in this order.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(visitorTypeId)
			dest.writeString(hostGroupId)
			dest.writeString(siteId)
			dest.writeString(id)
			dest.writeInt(if (shouldShowHostGroup) 1 else 0)
		}

		class HostGroupVisitorTypeExclusionCreator : Parcelable.Creator<HostGroupVisitorTypeExclusion> {
			override fun createFromParcel(parcel: Parcel): HostGroupVisitorTypeExclusion {
				// Arguments are positional. visitorTypeId, hostGroupId, siteId and id are all
				// Strings, so getting the order wrong still compiles.
				return HostGroupVisitorTypeExclusion(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<HostGroupVisitorTypeExclusion?> {
				return arrayOfNulls(size)
			}
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<HostGroupVisitorTypeExclusion> = HostGroupVisitorTypeExclusionCreator()
		}
	}

	class CheckInRequirementsCreator : Parcelable.Creator<CheckInRequirements2> {
		/**
		 * Reads the top-level fields in exactly the order writeToParcel writes them. Any mismatch
		 * misaligns every read that follows.
		 */
		override fun createFromParcel(parcel: Parcel): CheckInRequirements2 {

			val siteName = parcel.readString()!!
			val isEmailRequired = parcel.readInt() != 0
			val isEmailVerificationRequired = parcel.readInt() != 0

			val isMobileRequired = parcel.readInt() != 0
			val isEmailOrMobileRequired = parcel.readInt() != 0
			val isMobileVerificationRequired = parcel.readInt() != 0
			val isPhotoRequired = parcel.readInt() != 0
			val isScanInRequired = parcel.readInt() != 0
			val isLocationInsideGeofenceRequired = parcel.readInt() != 0
			val isHostCheckInEnabled = parcel.readInt() != 0
			val isAutoCheckInEnabled = parcel.readInt() != 0
			val isHostLookupSearchOnly = parcel.readInt() != 0
			val hostLookupSearchOnlyDefaultHostGroup = parcel.readString()
			val visitorTypesSize = parcel.readInt()

			// LinkedHashMap keeps entries in the order they were written, which is the written
			// map's iteration order. Its starting capacity is the count.
			val visitorTypes = LinkedHashMap<String, CheckInRequirements2.VisitorType>(visitorTypesSize)
			repeat(visitorTypesSize) {
				// Kotlin evaluates the index before the assigned value, so the key string is read
				// before the VisitorType fields, matching the write order. A repeated key would
				// overwrite the earlier entry.
				visitorTypes[parcel.readString()!!] = CheckInRequirements2.VisitorType.CREATOR.createFromParcel(parcel)
			}

			// Zero marks an absent value. Any other marker means the VisitorType fields follow.
			val hostCheckInVisitorType = if (parcel.readInt() == 0) {
				null
			} else {
				CheckInRequirements2.VisitorType.CREATOR.createFromParcel(parcel)
			}

			// Sizes the list from the count and reads each group through HostGroup.CREATOR, which
			// in turn reads that group's hosts.
			val hostGroupsSize = parcel.readInt()
			val hostGroups = ArrayList<CheckInRequirements2.HostGroup>(hostGroupsSize)
			repeat(hostGroupsSize) {
				hostGroups.add(CheckInRequirements2.HostGroup.CREATOR.createFromParcel(parcel))
			}

			val exclusionsSize = parcel.readInt()
			val hostGroupVisitorTypeExclusions = ArrayList<CheckInRequirements2.HostGroupVisitorTypeExclusion>(exclusionsSize)
			repeat(exclusionsSize) {
				hostGroupVisitorTypeExclusions.add(CheckInRequirements2.HostGroupVisitorTypeExclusion.CREATOR.createFromParcel(parcel))
			}

			// The class loader resolves the class name stored by writeParcelable. The !! throws if
			// the parcel yields null here.
			val circle: Circle = parcel.readParcelable<Circle>(CheckInRequirements2::class.java.classLoader)!!
			// Same marker as on the write side: 0 means no form, and anything else means
			// Form.CREATOR reads the following bytes.
			val form = if (parcel.readInt() == 0) {
				null
			} else {
				Form.CREATOR.createFromParcel(parcel)
			}

			// Positional arguments must follow the constructor's declaration order. Many of them
			// are Booleans, so a misplaced one still compiles.
			return CheckInRequirements2(
				siteName, isEmailRequired, isEmailVerificationRequired, isMobileRequired, isEmailOrMobileRequired, isMobileVerificationRequired, isPhotoRequired,
				isScanInRequired, isLocationInsideGeofenceRequired, isHostCheckInEnabled, isAutoCheckInEnabled, isHostLookupSearchOnly, hostLookupSearchOnlyDefaultHostGroup,
				visitorTypes, hostCheckInVisitorType, hostGroups, hostGroupVisitorTypeExclusions, circle, form
			)
		}

		override fun newArray(size: Int): Array<CheckInRequirements2?> {
			return arrayOfNulls(size)
		}
	}


	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CheckInRequirements2> = CheckInRequirementsCreator()
	}
}
