/*
 * Holds a circle as a center point and radius, and lets Android pass it through a Parcel as the
 * center's fields followed by the radius.
 */
package geo

import android.os.Parcel
import android.os.Parcelable

data class Circle(val center: LatLng2, val radius: Double) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        center.writeToParcel(out, flags)
        out.writeDouble(radius)
    }

    class CircleCreator : Parcelable.Creator<Circle> {
        override fun createFromParcel(parcel: Parcel): Circle {
            // The center must be read before the radius to match the order in which writeToParcel
            // wrote them.
            val latLng = LatLng2.CREATOR.createFromParcel(parcel)
            return Circle(latLng, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Circle?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Circle> = CircleCreator()
    }
}
