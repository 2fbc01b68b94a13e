/*
 * Converts PassInfo.AnsweredForm to and from a JSON object with the keys "name" and "fields", each
 * handled by its own Moshi adapter. Both properties are required, so reading fails on a JSON null
 * for either one, or on a missing key once the object ends.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PassInfo_AnsweredFormJsonAdapter(moshi: Moshi) : JsonAdapter<PassInfo.AnsweredForm>() {
    /**
     * Order matters: selectName returns 0 for "name" and 1 for "fields", matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "fields")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * The field list goes through a List<AnsweredField> adapter, so parsing each element is left
     * to the adapter Moshi supplies for AnsweredField.
     */
    private val fieldsAdapter: JsonAdapter<List<AnsweredField>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AnsweredField::class.java),
                    emptySet(), "fields")

    /**
     * Rejects a null form with a NullPointerException instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, form: PassInfo.AnsweredForm?) {
        if (form == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, form.name)
        writer.name("fields")
        fieldsAdapter.toJson(writer, form.fields)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PassInfo.AnsweredForm {
        var name: String? = null
        var fields: List<AnsweredField>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> fields = fieldsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fields", "fields", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both keys must have appeared; if either is missing, missingProperty throws, naming the
        // property and the key.
        return PassInfo.AnsweredForm(
                name ?: throw Util.missingProperty("name", "name", reader),
                fields ?: throw Util.missingProperty("fields", "fields", reader)
        )
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PassInfo.AnsweredForm)"
    }
}
