/*
 * Converts SiteForm.Field.Bool to and from a JSON object with keys id, label, required,
 * allowedValues, systemTag and visitorTypes, using Moshi adapters built once per instance.
 * fromJson reads keys in any order into nullable locals, then checks the required ones and builds
 * the object. toJson writes all six keys in a fixed order. When allowedValues is absent from the
 * input, construction goes through a reflectively found defaults constructor cached in
 * constructorRef, so the class's own default for that parameter applies.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SiteForm_Field_BoolJsonAdapter(moshi: Moshi) : JsonAdapter<SiteForm.Field.Bool>() {
  /**
   * selectName returns the position of a matched key in this list, so the when branches in
   * fromJson depend on this order; unknown keys yield -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "required",
      "allowedValues", "systemTag", "visitorTypes")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isRequired")

  private val allowedValuesAdapter: JsonAdapter<Set<Boolean>?> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, Boolean::class.javaObjectType),
      emptySet(), "allowedValues")

  private val systemTagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "systemTag")

  private val visitorTypesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "visitorTypes")

  @Volatile
  private var constructorRef: Constructor<SiteForm.Field.Bool>? = null

  override fun fromJson(reader: JsonReader): SiteForm.Field.Bool {
    // Bit mask of parameters still to take their default: -1 sets every bit, and a cleared bit
    // marks a parameter read from JSON.
    var mask0 = -1
    var id: String? = null
    var label: String? = null
    var required: Boolean? = null
    var allowedValues: Set<Boolean>? = null
    var systemTag: String? = null
    var visitorTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws here, while an absent key throws missingProperty
        // after the loop; a repeated key overwrites the earlier value.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> label = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
        2 -> required = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequired",
            "required", reader)
        3 -> {
          allowedValues = allowedValuesAdapter.fromJson(reader)
          // Clears bit 3 (value 8), the position of allowedValues: -1 and 0xfffffff7 gives
          // 0xfffffff7. An explicit JSON null also clears it, so null is passed rather than the
          // default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> systemTag = systemTagAdapter.fromJson(reader)
        5 -> visitorTypes = visitorTypesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "visitorTypes", "visitorTypes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when allowedValues appeared in the input, because no other key touches
    // the mask.
    return if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SiteForm.Field.Bool(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          label = label ?: throw Util.missingProperty("label", "label", reader),
          isRequired = required ?: throw Util.missingProperty("isRequired", "required", reader),
          allowedValues = allowedValues,
          systemTag = systemTag,
          visitorTypes = visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes", 
              reader)
          )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?: SiteForm.Field.Bool::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Set::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments follow the constructor signature: six values, then the mask, then null for the
      // marker parameter; a still-set bit 3 makes the constructor use its default for
      // allowedValues.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          label ?: throw Util.missingProperty("label", "label", reader),
          required ?: throw Util.missingProperty("isRequired", "required", reader),
          allowedValues,
          systemTag,
          visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key, passing null allowedValues or systemTag to their nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value: SiteForm.Field.Bool?) {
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
    writer.name("allowedValues")
    allowedValuesAdapter.toJson(writer, value.allowedValues)
    writer.name("systemTag")
    systemTagAdapter.toJson(writer, value.systemTag)
    writer.name("visitorTypes")
    visitorTypesAdapter.toJson(writer, value.visitorTypes)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact result length: 21 characters of prefix, 19 of class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SiteForm.Field.Bool").append(')')
  }
}
