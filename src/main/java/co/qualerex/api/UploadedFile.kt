package co.qualerex.api

import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

/** A file the backend stores (a logo, a background), by its address. */
@JsonClass(generateAdapter = true)
data class UploadedFile(val url: HttpUrl) {
    val fileUrl: HttpUrl
        get() = url
}
