/*
 * Lets kotlinx.serialization store an okhttp HttpUrl as a single string. serialize writes the
 * URL's text form, and deserialize parses that text back into an HttpUrl.
 */
package co.qualerex.rollcall.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class HttpUrlSerializer : KSerializer<HttpUrl> {
        override val descriptor = PrimitiveSerialDescriptor("okhttp3.HttpUrl", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: HttpUrl) {
            encoder.encodeString(value.toString())
        }

        override fun deserialize(decoder: Decoder): HttpUrl {
            // toHttpUrl throws IllegalArgumentException when the decoded text is not a valid http
            // or https URL, so a malformed value fails decoding instead of producing null.
            return decoder.decodeString().toHttpUrl()
        }
    }
