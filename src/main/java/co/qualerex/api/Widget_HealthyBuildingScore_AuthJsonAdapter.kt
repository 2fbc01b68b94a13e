/*
 * Converts Widget.HealthyBuildingScore.Auth to and from a JSON object holding three required
 * strings, using Moshi. Reading scans names in any order through an option table and sends every
 * known value through one String delegate. It rejects a null value or a missing key and ignores
 * extra keys. Writing always emits type, audience and scope in that order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class Widget_HealthyBuildingScore_AuthJsonAdapter(moshi: Moshi) :
    JsonAdapter<Widget.HealthyBuildingScore.Auth>() {
  /**
   * The positions in this table are the indexes that selectName returns, which the when branches
   * in fromJson match by number.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "audience", "scope")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Widget.HealthyBuildingScore.Auth {
    reader.beginObject()

    var type_: String? = null
    var audience: String? = null
    var scope: String? = null
    while (reader.hasNext()) {
      // Unmatched names return -1, and both the name and its value are skipped, so unknown nested
      // objects or arrays are passed over whole.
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
    return Widget.HealthyBuildingScore.Auth(
        type = type_ ?: throw Util.missingProperty("type", "type", reader),
        audience = audience ?: throw Util.missingProperty("audience", "audience", reader),
        scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Widget.HealthyBuildingScore.Auth?) {
    // This rejects null outright, so a nullable Auth property needs a nullSafe() wrapper around
    // this adapter to be written.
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
   * The capacity of 54 equals 21 + 32 + 1, the length of the finished string.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("Widget.HealthyBuildingScore.Auth").append(')')
    }
}
