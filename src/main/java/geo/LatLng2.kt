/*
 * Holds a latitude and longitude pair that Android can carry in a Parcel as two doubles, latitude
 * then longitude.
 */
package geo

import android.os.Parcel
import android.os.Parcelable

data class LatLng2(val lat: Double, val lng: Double) : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lng)
    }

    override fun toString(): String {
        return "LatLng(lat=$lat, lng=$lng)"
    }

    class LatLngCreator : Parcelable.Creator<LatLng2> {
        override fun createFromParcel(parcel: Parcel): LatLng2 {
            // Kotlin evaluates arguments left to right, so the first double read becomes lat,
            // matching the order in writeToParcel.
            return LatLng2(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LatLng2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng2> = LatLngCreator()
    }

}
