/*
 * Carries a pass id and visitor name as a Parcelable for the direct message dialog's navigation
 * arguments. writeToParcel and the nested creator, published through the static CREATOR field,
 * must write and read both strings in the same order.
 */
package co.qualerex.hostapprovals.details.directmessage

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class DirectMessageDialogData(
    val passId: String,
    val visitorName: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    // The visitor's name is masked so it never ends up in logs.
    override fun toString(): String {
        return "DirectMessageDialogData(passId=$passId, visitorName=██)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(passId)
        out.writeString(visitorName)
    }

    class DirectMessageDialogDataCreator : Parcelable.Creator<DirectMessageDialogData> {
        /**
         * Both strings are required, so a null read fails at the !! during unparcelling.
         */
        override fun createFromParcel(parcel: Parcel) = DirectMessageDialogData(
            passId = parcel.readString()!!,
            visitorName = parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<DirectMessageDialogData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirectMessageDialogData> = DirectMessageDialogDataCreator()
    }
}
