/*
 * Converts Widget.HealthyBuildingScore.Data, a pair of required organization and facility
 * identifier strings, to and from JSON with Moshi. Both values share one String delegate. fromJson
 * collects them in any order while it skips unknown keys, then builds the object once the object
 * closes. toJson writes organizationId before facilityId.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class Widget_HealthyBuildingScore_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<Widget.HealthyBuildingScore.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("organizationId", "facilityId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "organizationId")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Widget.HealthyBuildingScore.Data {
    reader.beginObject()

    var organizationId: String? = null
    var facilityId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails immediately instead of being treated as absent, so
          // {"organizationId":null} reports an unexpected null and not a missing property.
          organizationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("organizationId",
              "organizationId", reader)
        }
        1 -> {
          facilityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("facilityId",
              "facilityId", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both identifiers must have been seen by this point; if either slot is still null,
    // missingProperty names the first one found missing, checking organizationId before
    // facilityId.
    return Widget.HealthyBuildingScore.Data(
        organizationId = organizationId ?: throw Util.missingProperty("organizationId",
            "organizationId", reader),
        facilityId = facilityId ?: throw Util.missingProperty("facilityId", "facilityId", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Widget.HealthyBuildingScore.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("organizationId")
    stringAdapter.toJson(writer, value_.organizationId)
    writer.name("facilityId")
    stringAdapter.toJson(writer, value_.facilityId)
    writer.endObject()
  }

  /**
   * The capacity of 54 is the exact result length: 21 characters for the prefix, 32 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("Widget.HealthyBuildingScore.Data").append(')')
    }
}
