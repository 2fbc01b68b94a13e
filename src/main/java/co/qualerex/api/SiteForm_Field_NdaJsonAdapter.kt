/*
 * Converts between a JSON object and a SiteForm.Field.Number, reading and writing the five keys
 * id, label, required, systemTag and visitorTypes. The constructor asks the given Moshi for one
 * delegate adapter per value type, and fromJson and toJson pass every value through those
 * delegates. Only systemTag may be absent or null, and the JSON key required is carried by the
 * isRequired property.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SiteForm_Field_NdaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SiteForm.Field.Nda>() {
  /**
   * selectName returns a position in this list, so the branches 0 to 4 in fromJson must follow the
   * same order; reordering one side without the other would store values in the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "required",
      "systemTag", "visitorTypes")

  /**
   * One adapter serves both id and label, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isRequired")

  private val systemTagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "systemTag")

  private val visitorTypesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "visitorTypes")

  public override fun fromJson(reader: JsonReader): SiteForm.Field.Nda {
    var id: String? = null
    var label: String? = null
    var isRequired: Boolean? = null
    var systemTag: String? = null
    var visitorTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // When a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
            "label", reader)
        2 -> isRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequired",
            "required", reader)
        // With no null check here, an explicit null and an absent key both leave systemTag null.
        3 -> systemTag = systemTagAdapter.fromJson(reader)
        4 -> visitorTypes = visitorTypesAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("visitorTypes", "visitorTypes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Presence is checked only after the whole object has been consumed. An absent id, label,
    // required or visitorTypes key throws missingProperty, naming both the property and the JSON
    // key, while an explicit null for one of them has already thrown unexpectedNull inside the
    // loop.
    reader.endObject()
    return SiteForm.Field.Nda(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        isRequired = isRequired ?: throw Util.missingProperty("isRequired", "required", reader),
        systemTag = systemTag,
        visitorTypes = visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SiteForm.Field.Nda?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("label")
    stringAdapter.toJson(writer, `value`.label)
    writer.name("required")
    booleanAdapter.toJson(writer, `value`.isRequired)
    // The systemTag name is written even when the value is null; whether the null pair appears in
    // the output depends on the writer's serializeNulls setting.
    writer.name("systemTag")
    systemTagAdapter.toJson(writer, `value`.systemTag)
    writer.name("visitorTypes")
    visitorTypesAdapter.toJson(writer, `value`.visitorTypes)
    writer.endObject()
  }

  /**
   * A capacity of 40 is the exact output length: 21 characters for the prefix, 18 for the type
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SiteForm.Field.Nda").append(')') }
}
