/*
 * Maps PassInfo.Link to and from a JSON object with "name" and "url" keys, decoding the name as a
 * String and the url as an android.net.Uri through adapters from the given Moshi. The JSON key
 * "url" feeds the property uri, so error messages carry both names. Both keys are required and
 * must be non-null, and unknown keys are skipped.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Implementation for PassInfo.Link
 */
class PassInfo_LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PassInfo.Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "url")
    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val uriAdapter: JsonAdapter<Uri> =
        moshi.adapter(Uri::class.java, emptySet(), "uri")

    override fun fromJson(reader: JsonReader): PassInfo.Link {
        // These locals share names with the adapter fields but hold decoded values, so the calls
        // below reach the adapters through this.
        var nameAdapter: String? = null
        var uriAdapter: Uri? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nameAdapter = this.nameAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name", "name", reader
                )
                1 -> uriAdapter = this.uriAdapter.fromJson(reader) ?: throw unexpectedNull("uri",
                        "url", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input like {"name":"A"}, uriAdapter is still null here and missingProperty is
        // thrown, naming uri and url.
        return PassInfo.Link(
            name = nameAdapter ?: throw missingProperty("name", "name", reader),
            uri = uriAdapter ?: throw missingProperty("uri", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PassInfo.Link?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("url")
        uriAdapter.toJson(writer, value_.uri)
        writer.endObject()
    }

    /**
     * 35 equals the length of the result: 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("PassInfo.Link").append(')')
    }
}
