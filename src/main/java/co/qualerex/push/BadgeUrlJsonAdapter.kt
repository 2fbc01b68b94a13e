/*
 * Converts BadgeUrl to and from a JSON object with the keys url and copies. Reading matches each
 * name against a fixed option list, lets a repeated key overwrite the earlier value and skips
 * unknown keys. Both keys are required and must be non-null, and writing emits them in that fixed
 * order.
 */
package co.qualerex.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BadgeUrlJsonAdapter(moshi: Moshi) : JsonAdapter<BadgeUrl>() {

    /**
     * selectName returns the index in this list, so 0 means url and 1 means copies; the order must
     * match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "copies")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "copies")

    override fun toString(): String {
        return "GeneratedJsonAdapter(BadgeUrl)"
    }

    override fun fromJson(reader: JsonReader): BadgeUrl {
        var url: String? = null
        var copies: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // An explicit JSON null, as in {"url":null}, fails here at once rather than
                    // counting as absent.
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url",
                            reader)
                    }
                }
                1 -> {
                    copies = intAdapter.fromJson(reader)
                    if (copies == null) {
                        throw Util.unexpectedNull("copies", "copies",
                            reader)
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
        // A key never seen leaves its local null, so {"url":"x"} fails here for copies.
        return BadgeUrl(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            copies = copies ?: throw Util.missingProperty("copies", "copies", reader)
        )
    }

    override fun toJson(writer: JsonWriter, badgeUrl: BadgeUrl?) {
        // Null cannot be written; callers who need it must wrap the adapter with nullSafe().
        if (badgeUrl == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, badgeUrl.url)
        writer.name("copies")
        intAdapter.toJson(writer, badgeUrl.copies)
        writer.endObject()
    }
}
