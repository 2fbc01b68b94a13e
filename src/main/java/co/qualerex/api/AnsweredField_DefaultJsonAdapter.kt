/*
 * Converts AnsweredField.Default to and from a JSON object whose one key, "type", carries typeStr.
 * fromJson reads that key through a String adapter obtained once from Moshi, skips every other
 * name and then builds the value, while toJson writes the key back. A JSON null or a missing
 * "type" ends reading with an exception.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnsweredField_DefaultJsonAdapter(moshi: Moshi) : JsonAdapter<AnsweredField.Default>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "typeStr")

  public override fun fromJson(reader: JsonReader): AnsweredField.Default {
    var typeStr: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "type" and -1 is any other name; a repeated "type" overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> typeStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeStr",
            "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AnsweredField.Default(
        typeStr = typeStr ?: throw Util.missingProperty("typeStr", "type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnsweredField.Default?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.typeStr)
    writer.endObject()
  }

  /**
   * The capacity 43 is the exact length of the produced text: 21 + 21 + 1 characters.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AnsweredField.Default").append(')')
    }
}
