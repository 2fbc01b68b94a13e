/*
 * Reads and writes SiteForm.Field.FixedImage as a JSON object with keys id, label, required,
 * systemTag and visitorTypes. fromJson stores each known key in a nullable local and skips unknown
 * keys. It then checks that the four non-null values were present before calling the constructor
 * directly. toJson writes all five keys in one fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SiteForm_Field_FixedImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<SiteForm.Field.FixedImage>() {
  /**
   * Branch numbers in fromJson are positions in this list, so reordering it requires matching
   * changes there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "required",
      "systemTag", "visitorTypes")

  /**
   * Also reads and writes label, since both are non-null strings.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isRequired")

  private val systemTagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "systemTag")

  private val visitorTypesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "visitorTypes")

  override fun fromJson(reader: JsonReader): SiteForm.Field.FixedImage {
    var id: String? = null
    var label: String? = null
    var required: Boolean? = null
    var systemTag: String? = null
    var visitorTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> label = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
        2 -> required = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequired",
            "required", reader)
        // systemTag may be null or missing and is passed on as null.
        3 -> systemTag = systemTagAdapter.fromJson(reader)
        4 -> visitorTypes = visitorTypesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "visitorTypes", "visitorTypes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required fields are checked only after the object ends, so an absent key reports
    // missingProperty while a JSON null has already reported unexpectedNull.
    reader.endObject()
    return SiteForm.Field.FixedImage(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        isRequired = required ?: throw Util.missingProperty("isRequired", "required", reader),
        systemTag = systemTag,
        visitorTypes = visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SiteForm.Field.FixedImage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("label")
    idAdapter.toJson(writer, value.label)
    writer.name("required")
    booleanAdapter.toJson(writer, value.isRequired)
    writer.name("systemTag")
    systemTagAdapter.toJson(writer, value.systemTag)
    writer.name("visitorTypes")
    visitorTypesAdapter.toJson(writer, value.visitorTypes)
    writer.endObject()
  }

  /**
   * 47 = 21 prefix characters + 25 for the name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SiteForm.Field.FixedImage").append(')')
  }
}
