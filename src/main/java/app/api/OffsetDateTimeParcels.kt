package app.api

import android.os.Parcel
import java.time.OffsetDateTime

/** Writes an OffsetDateTime into a Parcel as its ISO-8601 text and reads it back. */
object OffsetDateTimeParcels {
    fun read(parcel: Parcel): OffsetDateTime = OffsetDateTime.parse(parcel.readString()!!)

    fun write(value: OffsetDateTime, parcel: Parcel, flags: Int) {
        parcel.writeString(value.toString())
    }
}
