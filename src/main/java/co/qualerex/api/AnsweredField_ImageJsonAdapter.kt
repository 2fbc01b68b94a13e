/*
 * Converts AnsweredField.Image to and from a JSON object in which the "label" key carries the uri
 * property, read and written by the Uri adapter that Moshi supplies. fromJson keeps only that key
 * and skips all other names. It fails on a JSON null or when the key is absent. toJson writes the
 * single key, so a value written out is read back in the same shape.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnsweredField_ImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<AnsweredField.Image>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label")
  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter<Uri>(Uri::class.java, emptySet(),
      "uri")

  public override fun fromJson(reader: JsonReader): AnsweredField.Image {
    var uri: Uri? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "label",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AnsweredField.Image(
        uri = uri ?: throw Util.missingProperty("uri", "label", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnsweredField.Image?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    uriAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * The capacity 41 is the exact length of the produced text: 21 + 19 + 1 characters.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AnsweredField.Image").append(')')
    }
}
