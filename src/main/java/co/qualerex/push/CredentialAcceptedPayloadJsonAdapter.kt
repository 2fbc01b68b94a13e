/*
 * Converts CredentialAcceptedPayload to and from JSON, mapping the key credentialProviderId to
 * providerId and siteId to siteId. Reading matches each name against a fixed option list, lets a
 * repeated key overwrite the earlier value and skips unknown keys. Both fields must be present and
 * non-null, and writing emits them in that fixed order.
 */
package co.qualerex.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialAcceptedPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<CredentialAcceptedPayload>() {

    private val options: JsonReader.Options = JsonReader.Options.of("credentialProviderId", "siteId")

    /**
     * One String adapter serves both fields, though it is requested under the name providerId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "providerId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CredentialAcceptedPayload)"
    }

    override fun fromJson(reader: JsonReader): CredentialAcceptedPayload {
        var providerId: String? = null
        var siteId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    providerId = stringAdapter.fromJson(reader)
                    // The error names both the property and the JSON key, since here they differ.
                    if (providerId == null) {
                        throw Util.unexpectedNull("providerId",
                            "credentialProviderId", reader)
                    }
                }
                1 -> {
                    siteId = stringAdapter.fromJson(reader)
                    if (siteId == null) {
                        throw Util.unexpectedNull("siteId", "siteId", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CredentialAcceptedPayload(
            providerId = providerId ?: throw Util.missingProperty("providerId",
                "credentialProviderId", reader),
            siteId = siteId ?: throw Util.missingProperty("siteId", "siteId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, credentialAcceptedPayload: CredentialAcceptedPayload?) {
        // Null is refused; wrap the adapter with nullSafe() to write it.
        if (credentialAcceptedPayload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("credentialProviderId")
        stringAdapter.toJson(writer, credentialAcceptedPayload.providerId)
        writer.name("siteId")
        stringAdapter.toJson(writer, credentialAcceptedPayload.siteId)
        writer.endObject()
    }
}
