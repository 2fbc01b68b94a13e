/*
 * Maps PassInfo.Workflow to and from a JSON object with "name" as a String and "link" as an
 * android.net.Uri, both required, using adapters obtained from the given Moshi at construction.
 * fromJson collects the two values in any key order, keeps the later value when a key repeats,
 * ignores unknown keys, and throws if either value is null or absent. toJson writes both keys in a
 * fixed order.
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
 * Implementation for PassInfo.Workflow
 */
class PassInfo_WorkflowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PassInfo.Workflow>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "link")
    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val linkAdapter: JsonAdapter<Uri> =
        moshi.adapter(Uri::class.java, emptySet(), "link")

    override fun fromJson(reader: JsonReader): PassInfo.Workflow {
        // Locals named like the fields hold decoded values; the fields are reached as
        // this.nameAdapter and this.linkAdapter.
        var nameAdapter: String? = null
        var linkAdapter: Uri? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nameAdapter = this.nameAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name",
                    "name", reader
                )
                1 -> linkAdapter = this.linkAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "link",
                    "link", reader
                )
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PassInfo.Workflow(
            name = nameAdapter ?: throw missingProperty("name", "name", reader),
            link = linkAdapter ?: throw missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PassInfo.Workflow?) {
        if (value_ == null) {
            // A null value is rejected here; callers that need null output wrap the adapter with
            // nullSafe(), which handles null before this method is reached.
            throw NullPointerException(
                "value_ was null! Wrap in " +
                        ".nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    /**
     * 39 is the exact length of the result: 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PassInfo.Workflow").append(')')
    }
}
