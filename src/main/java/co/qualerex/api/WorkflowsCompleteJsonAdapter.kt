/*
 * Converts WorkflowsComplete to and from a JSON object with the string keys "code", "heading" and
 * "message", all required and non-null. fromJson keeps one nullable local per key while it scans,
 * so the keys may arrive in any order, and it checks for absent keys only after endObject. toJson
 * writes the three keys in a fixed order through one shared String adapter.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkflowsCompleteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WorkflowsComplete>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "heading",
        "message",
    )

    /**
     * One String adapter serves all three fields. The non-null rule comes from the ?: throw checks
     * in fromJson, not from this adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "code",
        )

    override fun fromJson(reader: JsonReader): WorkflowsComplete {
        reader.beginObject()
        var code: String? = null
        var heading: String? = null
        var message: String? = null
        while (reader.hasNext()) {
            // The option indexes follow the order of options: 0 is code, 1 is heading, 2 is
            // message, and -1 is anything else.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "code", "code",
                                reader,
                            )
                }
                1 -> {
                    heading =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "heading", "heading",
                                reader,
                            )
                }
                2 -> {
                    message =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "message", "message",
                                reader,
                            )
                }
            }
        }
        reader.endObject()
        // For example, {"code": "x", "heading": "y"} passes the loop without error and then throws
        // a missing-property error for message here. When several keys are absent, the first one
        // in the order code, heading, message is the one reported.
        return WorkflowsComplete(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            heading = heading ?: throw Util.missingProperty(
                "heading", "heading",
                reader,
            ),
            message = message ?: throw Util.missingProperty(
                "message", "message",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WorkflowsComplete?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The keys are written as code, heading, message, whatever order they were read in.
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("heading")
        stringAdapter.toJson(writer, value_.heading)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("WorkflowsComplete").append(')')
    }
}
