/*
 * Converts HostGroup to and from a JSON object with keys id, name and hosts, where hosts is a list
 * decoded element by element by the Host adapter the Moshi instance supplies. All three properties
 * are required: fromJson holds them in nullable locals while scanning keys in any order, and
 * builds the HostGroup only after the object is closed.
 */
package co.qualerex.api

import co.qualerex.api.CheckInRequirements.Host
import co.qualerex.api.CheckInRequirements.HostGroup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CheckInRequirements_HostGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HostGroup>() {

    private val options = JsonReader.Options.of("id", "name", "hosts")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val hostListAdapter = moshi.adapter<List<Host>>(Types.newParameterizedType(List::class.java, Host::class.java), emptySet(), "hosts")

    override fun fromJson(reader: JsonReader): HostGroup {
        var id: String? = null
        var name: String? = null
        var hosts: List<Host>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key repeated in the input overwrites the earlier value, so the last one wins.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> hosts = hostListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hosts", "hosts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared raises a missing-property error here, distinct from the
        // unexpected-null error thrown during the scan for an explicit null.
        return HostGroup(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            hosts = hosts ?: throw Util.missingProperty("hosts", "hosts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HostGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("hosts")
        hostListAdapter.toJson(writer, value_.hosts)
        writer.endObject()
    }

    /**
     * The capacity 51 is the exact output length: 21 characters of prefix, 29 of type name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("CheckInRequirements.HostGroup").append(')') }
}
