/*
 * Converts a JSON object holding one "url" string to and from PassInfo.Document.File, passing the
 * value to the HttpUrl adapter that the given Moshi supplies. Reading keeps the last "url" seen,
 * skips other keys, and fails if the value is null or absent; writing emits only the "url" name.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import okhttp3.HttpUrl

/**
 * Implementation for PassInfo.Document.File
 */
class PassInfo_Document_FileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PassInfo.Document.File>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")
    private val urlAdapter: JsonAdapter<HttpUrl> =
        moshi.adapter(HttpUrl::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): PassInfo.Document.File {
        var urlAdapter: HttpUrl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "url" and -1 for any other key, without consuming that key,
            // so the else branch needs skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> urlAdapter = this.urlAdapter.fromJson(reader) ?: throw unexpectedNull("url",
                        "url", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PassInfo.Document.File(
                url = urlAdapter ?: throw missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PassInfo.Document.File?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        urlAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    /**
     * 44 is the exact length of the result: 21 prefix characters, 22 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PassInfo.Document.File").append(')')
    }
}
