/*
 * Converts AnsweredField.Nda to and from a JSON object whose "label" key carries the info string,
 * the same shape the Info adapter uses. fromJson reads only that key through the String adapter,
 * skipping other names, and throws on a JSON null or a missing key. toJson requires a non-null
 * value and writes the single key.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnsweredField_NdaJsonAdapter(moshi: Moshi) :
    JsonAdapter<AnsweredField.Nda>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "info")

  public override fun fromJson(reader: JsonReader): AnsweredField.Nda {
    var info: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> info = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "label",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property error is raised here, after endObject, so the whole object has already
    // been consumed when it is thrown.
    return AnsweredField.Nda(
        info = info ?: throw Util.missingProperty("info", "label", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnsweredField.Nda?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.info)
    writer.endObject()
  }

  /**
   * The capacity 39 = 21 + 17 + 1 characters, the exact text length.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AnsweredField.Nda").append(')')
    }
}
