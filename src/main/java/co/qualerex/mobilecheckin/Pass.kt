/*
 * Makes a check-in-as-host flag Parcelable, storing it as a single int.
 */
package co.qualerex.mobilecheckin

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
internal data class Pass(val isCheckedInAsHost: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isCheckedInAsHost) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Pass> {
        override fun createFromParcel(parcel: Parcel): Pass {
            // Reads back the int written by writeToParcel, where 1 means true and 0 means false;
            // any nonzero value counts as checked in as host.
            return Pass(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Pass?> = arrayOfNulls(size)
    }
}
