/*
 * Reads a SiteForm.Field.Signature from a JSON object and writes it back using the keys id, label,
 * required, systemTag and visitorTypes. One Moshi delegate per value type is fetched when the
 * adapter is constructed, and fromJson and toJson both route each value through it. Unknown keys
 * are skipped while reading, nothing except systemTag may be null or missing, and writing always
 * emits the five keys in one fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SiteForm_Field_SignatureJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SiteForm.Field.Signature>() {
  /**
   * The branch numbers in fromJson are positions in this list, so this list and those branches
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "required",
      "systemTag", "visitorTypes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isRequired")

  private val systemTagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "systemTag")

  /**
   * Decodes visitorTypes as a JSON array of strings. An empty array is accepted, but null or a
   * missing key is rejected.
   */
  private val visitorTypesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "visitorTypes")

  public override fun fromJson(reader: JsonReader): SiteForm.Field.Signature {
    var id: String? = null
    var label: String? = null
    var isRequired: Boolean? = null
    var systemTag: String? = null
    var visitorTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A duplicated key is read again and replaces the earlier value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
            "label", reader)
        2 -> isRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequired",
            "required", reader)
        // The only optional value: an explicit null or an absent key both leave systemTag null.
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
    // Missing keys are detected only after the object is closed, so a JSON object lacking
    // visitorTypes is read in full before missingProperty is thrown for it, while an explicit null
    // would already have failed inside the loop with unexpectedNull.
    reader.endObject()
    return SiteForm.Field.Signature(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        isRequired = isRequired ?: throw Util.missingProperty("isRequired", "required", reader),
        systemTag = systemTag,
        visitorTypes = visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SiteForm.Field.Signature?) {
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
    // The name is written even for a null systemTag; the writer's serializeNulls setting decides
    // whether the pair is kept.
    writer.name("systemTag")
    systemTagAdapter.toJson(writer, `value`.systemTag)
    writer.name("visitorTypes")
    visitorTypesAdapter.toJson(writer, `value`.visitorTypes)
    writer.endObject()
  }

  /**
   * 46 is the exact length of the output: 21 for the prefix, 24 for SiteForm.Field.Signature and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SiteForm.Field.Signature").append(')') }
}
