/*
 * Carries a visitor's pass id, name and optional mobile and email as a Parcelable so they can
 * travel in the contact dialog's navigation arguments. writeToParcel and the nested creator must
 * handle the four strings in the same order. The creator is exposed through the static CREATOR
 * field, which Android looks up when unparcelling.
 */
package co.qualerex.hostapprovals.details.contact

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ContactDialogData(
    val passId: String,
    val visitorName: String,
    val mobile: String?,
    val email: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    // Personal details are masked so they never end up in logs.
    override fun toString(): String {
        return "ContactDialogData(passId=$passId, visitorName=██, mobile=██, email=██)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(passId)
        out.writeString(visitorName)
        out.writeString(mobile)
        out.writeString(email)
    }

    class ContactDialogDataCreator : Parcelable.Creator<ContactDialogData> {
        /**
         * Reads the fields back in the order they were written. The !! makes a null pass id or
         * name fail right here.
         */
        override fun createFromParcel(parcel: Parcel) = ContactDialogData(
            passId = parcel.readString()!!,
            visitorName = parcel.readString()!!,
            mobile = parcel.readString(),
            email = parcel.readString(),
        )

        override fun newArray(size: Int): Array<ContactDialogData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactDialogData> = ContactDialogDataCreator()
    }
}
