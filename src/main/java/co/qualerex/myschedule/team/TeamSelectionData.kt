/*
 * Carries a team id between screens as a Parcelable, writing it as a single string and reading it
 * back from the same position.
 */
package co.qualerex.myschedule.team

import android.os.Parcel
import android.os.Parcelable

/** The team a team selection starts from. */
data class TeamSelectionData(val teamId: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(teamId)

    companion object CREATOR : Parcelable.Creator<TeamSelectionData> {
        // Because teamId is non-null, a null string read from the parcel throws
        // NullPointerException here.
        override fun createFromParcel(source: Parcel) = TeamSelectionData(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<TeamSelectionData>(size)
    }
}
