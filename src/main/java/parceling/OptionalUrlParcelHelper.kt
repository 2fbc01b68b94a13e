package parceling

import android.os.Parcel
import kotlinx.parcelize.Parceler
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Writes an optional HttpUrl to a parcel as its string form (null stays null) and reads it back.
 */
object OptionalUrlParcelHelper : Parceler<HttpUrl?> {
    override fun create(parcel: Parcel): HttpUrl? = parcel.readString()?.toHttpUrlOrNull()

    override fun HttpUrl?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toString())
    }

    /** The same format, called as plain functions. */
    object HttpUrlParcelHelper {
        fun write(url: HttpUrl?, dest: Parcel, flags: Int) = with(OptionalUrlParcelHelper) { url.write(dest, flags) }

        fun read(parcel: Parcel): HttpUrl? = OptionalUrlParcelHelper.create(parcel)

        fun create(parcel: Parcel): HttpUrl? = read(parcel)
    }
}
