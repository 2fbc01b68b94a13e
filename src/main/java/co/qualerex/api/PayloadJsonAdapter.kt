/*
 * Converts Payload to and from JSON through Moshi's streaming reader and writer. fromJson walks
 * the object's keys, matches each against options by index and stores its value in a local
 * nullable. After endObject it throws for any of the four fields that never appeared. toJson
 * writes the same four keys in declaration order. One Boolean adapter and one String adapter,
 * fetched in the constructor, handle all the values.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Payload>() {
  /**
   * Indexes 0 to 3 here match the when branches in fromJson; keys not in this list make selectName
   * return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("supportsColor", "displayName",
      "makeAndModel", "supportsDuplex")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "supportsColor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayName")

  public override fun fromJson(reader: JsonReader): Payload {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var supportsColor: Boolean? = null
    var displayName: String? = null
    var makeAndModel: String? = null
    var supportsDuplex: Boolean? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        // An explicit JSON null for any field is rejected here rather than stored, since every
        // Payload field has a non-null type.
        0 -> supportsColor = booleanAdapter.fromJson(_reader) ?: throw
            Util.unexpectedNull("supportsColor", "supportsColor", _reader)
        1 -> displayName = stringAdapter.fromJson(_reader) ?: throw
            Util.unexpectedNull("displayName", "displayName", _reader)
        2 -> makeAndModel = stringAdapter.fromJson(_reader) ?: throw
            Util.unexpectedNull("makeAndModel", "makeAndModel", _reader)
        3 -> supportsDuplex = booleanAdapter.fromJson(_reader) ?: throw
            Util.unexpectedNull("supportsDuplex", "supportsDuplex", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Reaching this point does not mean every key was present: an absent key leaves its local
    // null, which missingProperty reports using both the property name and the JSON name.
    return Payload(
        supportsColor = supportsColor ?: throw Util.missingProperty("supportsColor", "supportsColor",
            _reader),
        displayName = displayName ?: throw Util.missingProperty("displayName", "displayName", _reader),
        makeAndModel = makeAndModel ?: throw Util.missingProperty("makeAndModel", "makeAndModel",
            _reader),
        supportsDuplex = supportsDuplex ?: throw Util.missingProperty("supportsDuplex",
            "supportsDuplex", _reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Payload?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("supportsColor")
    booleanAdapter.toJson(writer, value_.supportsColor)
    writer.name("displayName")
    stringAdapter.toJson(writer, value_.displayName)
    writer.name("makeAndModel")
    stringAdapter.toJson(writer, value_.makeAndModel)
    writer.name("supportsDuplex")
    booleanAdapter.toJson(writer, value_.supportsDuplex)
    writer.endObject()
  }

  /**
   * 29 = 21 prefix characters + 7 for Payload + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Payload").append(')') }
}
