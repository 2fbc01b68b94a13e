/*
 * Converts Widget.HealthyBuildingScore to and from JSON with Moshi by combining two nested
 * adapters, one for its auth object and one for its data object. Both are fetched from the Moshi
 * instance when this adapter is built. Reading accepts the two keys in either order, skips unknown
 * keys, and builds the result only after the object closes, so both parts must be present and not
 * null. Writing nests each part under its own key.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class Widget_HealthyBuildingScoreJsonAdapter(moshi: Moshi) :
    JsonAdapter<Widget.HealthyBuildingScore>() {
  private val options: JsonReader.Options = JsonReader.Options.of("auth", "data")

  private val authAdapter: JsonAdapter<Widget.HealthyBuildingScore.Auth> =
      moshi.adapter(Widget.HealthyBuildingScore.Auth::class.java, emptySet(), "auth")

  private val dataAdapter: JsonAdapter<Widget.HealthyBuildingScore.Data> =
      moshi.adapter(Widget.HealthyBuildingScore.Data::class.java, emptySet(), "data")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Widget.HealthyBuildingScore {
    reader.beginObject()

    var auth: Widget.HealthyBuildingScore.Auth? = null
    var data_: Widget.HealthyBuildingScore.Data? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          auth = authAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auth", "auth", reader)
        }
        1 -> {
          // The local holder is named data_, so errors report data_ as the property and data as
          // the JSON key.
          data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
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
    return Widget.HealthyBuildingScore(
        auth = auth ?: throw Util.missingProperty("auth", "auth", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Widget.HealthyBuildingScore?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("auth")
    authAdapter.toJson(writer, value_.auth)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * The capacity of 49 is the exact length of the result: 21 characters for the prefix, plus 27
   * for the type name, plus 1.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Widget.HealthyBuildingScore").append(')')
    }
}
