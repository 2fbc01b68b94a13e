/*
 * Holds a visitor's first and last name and writes them into a Parcel by hand, with a toString
 * that hides both values.
 */
package co.qualerex.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VisitorInfo(val firstName: String, val lastName: String) : Parcelable {

    override fun toString() = "VisitorInfo(firstName=\u2588\u2588, lastName=\u2588\u2588)"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(firstName)
        out.writeString(lastName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<VisitorInfo> = VisitorInfoCreator()
    }

    class VisitorInfoCreator : Parcelable.Creator<VisitorInfo> {
        /**
         * Fields are read in the order they were written, first name then last; a null string read
         * from the parcel fails on !!.
         */
        override fun createFromParcel(parcel: Parcel) = VisitorInfo(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<VisitorInfo?> = arrayOfNulls(size)
    }
}
