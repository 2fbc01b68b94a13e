package app.api

import okhttp3.MediaType.Companion.toMediaType

/** The media types a document upload is sent as. */
object MediaTypes {
    val png = "image/png".toMediaType()
    val webp = "image/webp".toMediaType()
    val jpeg = "image/jpeg".toMediaType()
    val pdf = "application/pdf".toMediaType()
    val json = "application/json".toMediaType()
}
