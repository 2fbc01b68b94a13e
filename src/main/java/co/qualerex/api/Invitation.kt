/*
 * Models an invitation that arrives as JSON through Moshi's generated adapters and is passed
 * between Android components as a Parcelable. The secondary constructor rebuilds an instance by
 * reading values in exactly the order writeToParcel writes them, so the two must change together.
 * Each nested details type parcels itself and is written and read as a nested Parcelable. toString
 * hides personal data but keeps ids, dates and most details so log lines stay useful.
 */
package co.qualerex.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import app.api.OffsetDateTimeParcels

/**
 * The JSON keys "site", "host", "visitorType" and "company" hold the ids, while the matching
 * "...Details" keys hold nested objects. email is the only property with a default, so Moshi
 * accepts JSON that leaves it out.
 */
@JsonClass(generateAdapter = true)
data class Invitation(
  @Json(name = "id") val id: String,
  @Json(name = "startDate") val startDate: OffsetDateTime,
  @Json(name = "endDate") val endDate: OffsetDateTime,
  @Json(name = "site") val siteId: String,
  @Json(name = "host") val hostId: String?,
  @Json(name = "firstName") val firstName: String?,
  @Json(name = "lastName") val lastName: String?,
  @Json(name = "email") val email: String? = null,
  @Json(name = "visitorType") val visitorTypeId: String,
  @Json(name = "visitorTypeDetails") val visitorTypeDetails: VisitorTypeDetails,
  @Json(name = "siteDetails") val siteDetails: SiteDetails,
  @Json(name = "hostDetails") val hostDetails: HostDetails?,
  @Json(name = "company") val companyId: String?,
  @Json(name = "companyDetails") val companyDetails: CompanyDetails?
) : Parcelable {
  /**
   * Reads follow writeToParcel's order: id, start date, end date, site, host, names, email,
   * visitor type, then the four details. The !! on id, siteId, visitorTypeId and the visitor type
   * and site details throws if the parcel holds null there, matching their non-null types.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    OffsetDateTimeParcels.read(parcel),
    OffsetDateTimeParcels.read(parcel),
    parcel.readString()!!,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()!!,
    parcel.readParcelable(VisitorTypeDetails::class.java.classLoader)!!,
    parcel.readParcelable(SiteDetails::class.java.classLoader)!!,
    parcel.readParcelable(HostDetails::class.java.classLoader),
    parcel.readString(),
    parcel.readParcelable(CompanyDetails::class.java.classLoader)
  )

  // Personal fields are masked.
  override fun toString() = "Invitation(" +
    "id=$id, " +
    "startDate=$startDate, " +
    "endDate=$endDate, " +
    "siteId=$siteId, " +
    "hostId=$hostId, " +
    "firstName=██, " +
    "lastName=██, " +
    "email=██, " +
    "visitorTypeId=$visitorTypeId, " +
    "visitorTypeDetails=$visitorTypeDetails, " +
    "siteDetails=$siteDetails, " +
    "hostDetails=$hostDetails, " +
    "companyId=$companyId, " +
    "companyDetails=$companyDetails" +
    ")"

  /**
   * No contents of this object need special marshalling flags such as file descriptors.
   */
  override fun describeContents() = 0

  /**
   * The sequence of writes below is the parcel layout. Inserting or reordering a field shifts
   * every later read in the constructor. Null strings and null Parcelables are written as null and
   * come back as null on read.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    OffsetDateTimeParcels.write(startDate, out, flags)
    OffsetDateTimeParcels.write(endDate, out, flags)
    out.writeString(siteId)
    out.writeString(hostId)
    out.writeString(firstName)
    out.writeString(lastName)
    out.writeString(email)
    out.writeString(visitorTypeId)
    out.writeParcelable(visitorTypeDetails, flags)
    out.writeParcelable(siteDetails, flags)
    out.writeParcelable(hostDetails, flags)
    out.writeString(companyId)
    out.writeParcelable(companyDetails, flags)
  }

  @JsonClass(generateAdapter = true)
  data class VisitorTypeDetails(
    @Json(name = "name") val name: String,
    @Json(name = "color") val colorName: String
  ) : Parcelable {
    /**
     * Neither field is personal, so both are printed in full.
     */
    override fun toString() = "VisitorTypeDetails(name=$name, colorName=$colorName)"
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(name)
      out.writeString(colorName)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<VisitorTypeDetails> {
        // Both reads use !!, relying on writeToParcel having written the two non-null fields in
        // this order.
        override fun createFromParcel(parcel: Parcel) = VisitorTypeDetails(
          parcel.readString()!!, parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<VisitorTypeDetails>(size)
      }
    }
  }

  @JsonClass(generateAdapter = true)
  data class SiteDetails(
    @Json(name = "name") val name: String,
    @Json(name = "address") val address: String
  ) : Parcelable {
    /**
     * The site name is shown, but the address is masked like the visitor's personal fields.
     */
    override fun toString() = "SiteDetails(name=$name, address=██)"
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(name)
      out.writeString(address)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<SiteDetails> {
        override fun createFromParcel(parcel: Parcel) = SiteDetails(
          parcel.readString()!!, parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<SiteDetails>(size)
      }
    }
  }

  @JsonClass(generateAdapter = true)
  data class HostDetails(
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String
  ) : Parcelable {
    /**
     * Both host names are masked, unlike the host id printed by the outer toString.
     */
    override fun toString() = "HostDetails(firstName=██, lastName=██)"
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(firstName)
      out.writeString(lastName)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<HostDetails> {
        override fun createFromParcel(parcel: Parcel) = HostDetails(
          parcel.readString()!!, parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<HostDetails>(size)
      }
    }
  }

  /**
   * name is nullable here, so createFromParcel reads it without !!, unlike the other detail types.
   */
  @JsonClass(generateAdapter = true)
  data class CompanyDetails(
    @Json(name = "name") val name: String?
  ) : Parcelable {
    override fun toString() = "CompanyDetails(name=$name)"
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(name)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<CompanyDetails> {
        override fun createFromParcel(parcel: Parcel) = CompanyDetails(
          parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CompanyDetails>(size)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Invitation> {
      override fun createFromParcel(parcel: Parcel) = Invitation(parcel)
      // Returns an array of the requested size filled with nulls, which the platform then
      // populates.
      override fun newArray(size: Int) = arrayOfNulls<Invitation>(size)
    }
  }
}
