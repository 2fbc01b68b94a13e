/*
 * Maps RoutingConfigResponse.Api to and from a JSON object whose only recognized key is baseUrl,
 * reading and writing that string through Moshi's String adapter.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class RoutingConfigResponse_ApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoutingConfigResponse.Api>() {
    private val options: JsonReader.Options = JsonReader.Options.of("baseUrl")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "baseUrl")

    override fun fromJson(reader: JsonReader): RoutingConfigResponse.Api {
        var baseUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null baseUrl throws at once. Other keys fall to the -1 branch and are skipped,
                // and a repeated baseUrl keeps its last value.
                0 -> baseUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("baseUrl", "baseUrl", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object such as {}, or one with only unknown keys, reaches here with baseUrl still
        // null and throws missingProperty.
        return RoutingConfigResponse.Api(
            baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoutingConfigResponse.Api?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always holds exactly one key, so unknown keys skipped during reading are not
        // written back.
        writer.beginObject()
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value_.baseUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"RoutingConfigResponse.Api"})"
    }
}
