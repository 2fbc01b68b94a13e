/*
 * Holds a team's members and sites for one date and moves them across Android Parcels through
 * hand-written writeToParcel and CREATOR pairs. WhoIsInData writes its id and date, then a count
 * followed by each Member, then a count followed by each Site, handing each record to the nested
 * type's own writer. Its CREATOR reads the same fields in the same order and calls the nested
 * CREATORs. All of these share one Parcel cursor, so each reader must consume exactly what its
 * writer produced. Photo and logo URLs go through OptionalUrlParcelHelper's write and read.
 */
package co.qualerex.myschedule.whoisin

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDate
import okhttp3.HttpUrl
import parceling.OptionalUrlParcelHelper.HttpUrlParcelHelper as OptionalUrlParcelHelper

/**
 * Workgroup location data.
 * @param teamId id of the workgroup
 */
@Keep
data class WhoIsInData(
    val teamId: String,
    val date: LocalDate,
    val members: List<Member>,
    val sites: List<Site>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeString(teamId)
            // LocalDate is stored as a Serializable, and the reader casts readSerializable back to
            // LocalDate.
            writeSerializable(date)
            // Each list is prefixed with its size, so List(readInt()) on the read side knows how
            // many records follow; for example, two members write 2 and then two Member records.
            writeInt(members.size)
            members.forEach {
                it.writeToParcel(dest, flags)
            }
            writeInt(sites.size)
            sites.forEach {
                it.writeToParcel(dest, flags)
            }
        }

    @Keep
    data class Member(
        val employeeId: String,
        val userId: String?,
        val firstName: String,
        val lastName: String,
        val photoUrl: HttpUrl?,
        val siteIds: Set<String>,
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Ids and siteIds are printed, while firstName, lastName and photoUrl show a fixed
         * placeholder instead of their values.
         */
        override fun toString(): String =
            "Member(employeeId=$employeeId, userId=$userId, firstName=\u2588\u2588, lastName=\u2588\u2588, photoUrl=\u2588\u2588, siteIds=$siteIds)"

        override fun writeToParcel(dest: Parcel, flags: Int) =
            with(dest) {
                writeString(employeeId)
                // userId may be null; readString returns that null, unlike the other strings,
                // which the reader asserts with !!.
                writeString(userId)
                writeString(firstName)
                writeString(lastName)
                OptionalUrlParcelHelper.write(photoUrl, dest, flags)
                // The count is the set's size, which matches the number of strings written because
                // set elements are distinct.
                writeInt(siteIds.size)
                siteIds.forEach { writeString(it) }
            }

        companion object CREATOR : Parcelable.Creator<Member> {
            // Site ids are read as written, without null checks on the elements
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): Member =
                source.run {
                    // Fields are read in the order writeToParcel wrote them; changing the order on
                    // either side shifts every later read.
                    Member(
                        employeeId = readString()!!,
                        userId = readString(),
                        firstName = readString()!!,
                        lastName = readString()!!,
                        photoUrl = OptionalUrlParcelHelper.read(this),
                        siteIds = List(readInt()) { readString() }.toSet() as Set<String>,
                    )
                }

            override fun newArray(size: Int): Array<Member?> = arrayOfNulls(size)
        }
    }

    @Keep
    data class Site(
        val id: String,
        val name: String,
        val address: String,
        val logoUrl: HttpUrl?,
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun toString(): String =
            "Site(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl)"

        override fun writeToParcel(dest: Parcel, flags: Int) =
            with(dest) {
                writeString(id)
                writeString(name)
                writeString(address)
                OptionalUrlParcelHelper.write(logoUrl, dest, flags)
            }

        companion object CREATOR : Parcelable.Creator<Site> {
            override fun createFromParcel(source: Parcel): Site =
                source.run {
                    Site(
                        id = readString()!!,
                        name = readString()!!,
                        address = readString()!!,
                        logoUrl = OptionalUrlParcelHelper.read(this)
                    )
                }

            override fun newArray(size: Int): Array<Site?> = arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<WhoIsInData> {
        override fun createFromParcel(source: Parcel): WhoIsInData =
            source.run {
                WhoIsInData(
                    teamId = readString()!!,
                    date = readSerializable() as LocalDate,
                    members = List(readInt()) { Member.CREATOR.createFromParcel(source) },
                    sites = List(readInt()) { Site.CREATOR.createFromParcel(source) },
                )
            }

        override fun newArray(size: Int): Array<WhoIsInData?> = arrayOfNulls(size)
    }
}
