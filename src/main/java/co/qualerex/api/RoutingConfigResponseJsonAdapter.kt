/*
 * Reads and writes RoutingConfigResponse as one JSON object with nine required keys, passing each
 * value to the adapter for its nested type, which is obtained from the Moshi instance at
 * construction. fromJson matches keys by their position in options and keeps each decoded value in
 * a nullable local. It skips unknown keys and builds the response only after the object closes,
 * failing on any key that never appeared. toJson writes the same nine keys in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class RoutingConfigResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoutingConfigResponse>() {
    /**
     * The index of each name here is the case number in fromJson's when, so reordering or
     * inserting a key must change those cases too; for example "device-linking" is index 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app", "core", "workflows",
        "people", "companies", "plugins", "integrations", "identity", "device-linking")

    private val appAdapter: JsonAdapter<RoutingConfigResponse.App> =
            moshi.adapter(RoutingConfigResponse.App::class.java, emptySet(), "app")

    /**
     * This one adapter serves all seven Api-typed keys, even though the lookup is labelled with
     * "core".
     */
    private val apiAdapter: JsonAdapter<RoutingConfigResponse.Api> =
            moshi.adapter(RoutingConfigResponse.Api::class.java, emptySet(), "core")

    private val workflowsAdapter: JsonAdapter<RoutingConfigResponse.Workflows> =
            moshi.adapter(RoutingConfigResponse.Workflows::class.java, emptySet(), "workflows")

    override fun fromJson(reader: JsonReader): RoutingConfigResponse {
        var app: RoutingConfigResponse.App? = null
        var core: RoutingConfigResponse.Api? = null
        var workflows: RoutingConfigResponse.Workflows? = null
        var people: RoutingConfigResponse.Api? = null
        var companies: RoutingConfigResponse.Api? = null
        var plugins: RoutingConfigResponse.Api? = null
        var integrations: RoutingConfigResponse.Api? = null
        var identity: RoutingConfigResponse.Api? = null
        var deviceLinking: RoutingConfigResponse.Api? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a key throws here rather than leaving the local null,
                // so a null key and an absent key give different errors.
                0 -> app = appAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
                1 -> core = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("core", "core", reader)
                2 -> workflows = workflowsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workflows", "workflows", reader)
                3 -> people = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("people", "people", reader)
                4 -> companies = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companies", "companies", reader)
                5 -> plugins = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plugins", "plugins", reader)
                6 -> integrations = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("integrations", "integrations", reader)
                7 -> identity = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identity", "identity", reader)
                // This is the only key whose Kotlin name and JSON name differ, and both are passed
                // to the error.
                8 -> deviceLinking = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceLinking", "device-linking", reader)
                -1 -> {
                    // selectName returns -1 for a name outside options without consuming it, so
                    // the name and then its value are skipped to keep the reader aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key repeated in the input keeps its last value. The arguments are checked in order, so
        // the first key never seen throws missingProperty; for example, input lacking only
        // "identity" fails at that argument.
        return RoutingConfigResponse(
            app = app ?: throw Util.missingProperty("app", "app", reader),
            core = core ?: throw Util.missingProperty("core", "core", reader),
            workflows = workflows ?: throw Util.missingProperty("workflows", "workflows", reader),
            people = people ?: throw Util.missingProperty("people", "people", reader),
            companies = companies ?: throw Util.missingProperty("companies", "companies", reader),
            plugins = plugins ?: throw Util.missingProperty("plugins", "plugins", reader),
            integrations = integrations ?: throw Util.missingProperty("integrations", "integrations", reader),
            identity = identity ?: throw Util.missingProperty("identity", "identity", reader),
            deviceLinking = deviceLinking ?: throw Util.missingProperty("deviceLinking", "device-linking", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoutingConfigResponse?) {
        // This adapter cannot write null; callers wrap it with nullSafe() to allow nullable
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order whatever the input order was, and all nine always
        // appear.
        writer.beginObject()
        writer.name("app")
        appAdapter.toJson(writer, value_.app)
        writer.name("core")
        apiAdapter.toJson(writer, value_.core)
        writer.name("workflows")
        workflowsAdapter.toJson(writer, value_.workflows)
        writer.name("people")
        apiAdapter.toJson(writer, value_.people)
        writer.name("companies")
        apiAdapter.toJson(writer, value_.companies)
        writer.name("plugins")
        apiAdapter.toJson(writer, value_.plugins)
        writer.name("integrations")
        apiAdapter.toJson(writer, value_.integrations)
        writer.name("identity")
        apiAdapter.toJson(writer, value_.identity)
        writer.name("device-linking")
        apiAdapter.toJson(writer, value_.deviceLinking)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"RoutingConfigResponse"})"
    }
}
