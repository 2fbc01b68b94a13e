package com.brabevel.core.positioning.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads back a [Location] that writeToParcel wrote as one serialized byte array.
 */
internal class LocationCreator : Parcelable.Creator<Location> {
    override fun createFromParcel(parcel: Parcel): Location =
        Location(Location.deserialize0(parcel.createByteArray() ?: ByteArray(0)))

    override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
}

/**
 * Reads back a [CalculatedLocation] that writeToParcel wrote as one serialized byte array.
 */
internal class CalculatedLocationCreator : Parcelable.Creator<CalculatedLocation> {
    override fun createFromParcel(parcel: Parcel): CalculatedLocation =
        CalculatedLocation(CalculatedLocation.deserializeCalculatedLocation0(parcel.createByteArray() ?: ByteArray(0)))

    override fun newArray(size: Int): Array<CalculatedLocation?> = arrayOfNulls(size)
}
