/*
 * Maps a SiteForm.Field.Number to and from a JSON object with the keys id, label, required,
 * systemTag and visitorTypes. Delegate adapters are resolved once from the Moshi instance at
 * construction and reused on every call, so one instance can handle many values. Parsing gathers
 * the values into nullable locals and builds the object only after the closing brace, when every
 * key except systemTag must have been seen.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SiteForm_Field_NumberJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SiteForm.Field.Number>() {
  /**
   * The position of each name here is the index selectName gives back, and the branches in
   * fromJson depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "required",
      "systemTag", "visitorTypes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Backs the isRequired property, which the JSON carries under the key required rather than the
   * property's own name.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isRequired")

  private val systemTagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "systemTag")

  private val visitorTypesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "visitorTypes")

  public override fun fromJson(reader: JsonReader): SiteForm.Field.Number {
    var id: String? = null
    var label: String? = null
    var isRequired: Boolean? = null
    var systemTag: String? = null
    var visitorTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key replaces the value read earlier, so the last occurrence is kept.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
            "label", reader)
        2 -> isRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequired",
            "required", reader)
        // systemTag stays null both when the key is missing and when it holds an explicit null.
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
    // Required keys are checked here rather than in the loop: for example, an object with only id
    // and label fails at this point on the missing required key, reporting isRequired and
    // required.
    reader.endObject()
    return SiteForm.Field.Number(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        isRequired = isRequired ?: throw Util.missingProperty("isRequired", "required", reader),
        systemTag = systemTag,
        visitorTypes = visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SiteForm.Field.Number?) {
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
    // A null systemTag is still handed to the writer, so whether it appears in the output is
    // decided by the writer's serializeNulls setting.
    writer.name("systemTag")
    systemTagAdapter.toJson(writer, `value`.systemTag)
    writer.name("visitorTypes")
    visitorTypesAdapter.toJson(writer, `value`.visitorTypes)
    writer.endObject()
  }

  /**
   * The 43 matches the result length exactly: 21 for the prefix, 21 for SiteForm.Field.Number and
   * 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SiteForm.Field.Number").append(')') }
}
