package co.qualerex.documentpicker

import android.os.Parcelable
import android.os.Parcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/** Why a picked document could not be used. Parcelable, so it can travel in a fragment result. */
sealed interface DocumentPickerError : Parcelable {
    @Parcelize
    object Unknown : DocumentPickerError

    @Parcelize
    object OutOfMemory : DocumentPickerError

    @Parcelize
    object IoError : DocumentPickerError

    /** The file is of a type that is not accepted. */
    @Parcelize
    data class InvalidFile(val mediaType: @WriteWith<MediaTypeParceler> MediaType) : DocumentPickerError
}

object MediaTypeParceler : Parceler<MediaType> {
    override fun create(parcel: Parcel): MediaType = parcel.readString()!!.toMediaType()

    override fun MediaType.write(parcel: Parcel, flags: Int) = parcel.writeString(toString())
}
