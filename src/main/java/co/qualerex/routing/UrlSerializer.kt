/*
 * Lets kotlinx.serialization read and write OkHttp HttpUrl values as plain strings.
 */
package co.qualerex.routing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Stores an HttpUrl as its string form.
 */
object UrlSerializer : KSerializer<HttpUrl> {
    override val descriptor = PrimitiveSerialDescriptor("HttpUrl", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: HttpUrl) = encoder.encodeString(value.toString())

    /**
     * toHttpUrl throws IllegalArgumentException for a string that is not a valid http or https
     * URL, so a bad stored value fails decoding.
     */
    override fun deserialize(decoder: Decoder): HttpUrl = decoder.decodeString().toHttpUrl()
}
