/*
 * Converts Widget.Button.Auth to and from a JSON object that holds three required strings, using
 * Moshi. fromJson reads the object's names one by one in any order and matches each against a
 * fixed option table. Every known value goes through one shared String adapter, and unknown names
 * are skipped. The object is built only after the closing brace. toJson always writes type,
 * audience and scope in that order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class Widget_Button_AuthJsonAdapter(moshi: Moshi) : JsonAdapter<Widget.Button.Auth>() {
  /**
   * selectName returns the position of the matched name in this list, so cases 0, 1 and 2 in
   * fromJson must stay in step with it; reordering the names here would silently swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "audience", "scope")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Widget.Button.Auth {
    reader.beginObject()

    var type_: String? = null
    var audience: String? = null
    var scope: String? = null
    while (reader.hasNext()) {
      // A name present with a JSON null throws unexpectedNull at once, while a name that never
      // appears is caught later by missingProperty; a repeated name keeps its last value.
      when (reader.selectName(options)) {
        0 -> {
          type_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        1 -> {
          audience = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audience",
              "audience", reader)
        }
        2 -> {
          scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Widget.Button.Auth(
        type = type_ ?: throw Util.missingProperty("type", "type", reader),
        audience = audience ?: throw Util.missingProperty("audience", "audience", reader),
        scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Widget.Button.Auth?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("audience")
    stringAdapter.toJson(writer, value_.audience)
    writer.name("scope")
    stringAdapter.toJson(writer, value_.scope)
    writer.endObject()
  }

  /**
   * The capacity of 40 equals the finished length: 21 characters for the prefix, 18 for the type
   * name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Widget.Button.Auth").append(')')
    }
}
