/*
 * Carries two strings and a drawable resource id, and writes them to and rebuilds them from an
 * Android Parcel in one fixed order: title, URL string, image id.
 */
package com.brabevel.core.map.viewmodels

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.R

data class PTRMapOnBoardingConfiguration(
    val appTitle: String,
    val privacyPolicyUrlString: String,
    val topImageResId: Int = R.drawable.ic_ob_wayfinder_logo
) : Parcelable {

    /**
     * Reads the three fields back in the order writeToParcel writes them; a null string in the
     * parcel makes the !! throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appTitle)
        parcel.writeString(privacyPolicyUrlString)
        parcel.writeInt(topImageResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTRMapOnBoardingConfiguration> {
        override fun createFromParcel(parcel: Parcel): PTRMapOnBoardingConfiguration {
            return PTRMapOnBoardingConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<PTRMapOnBoardingConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
