/*
 * Reads and writes a SiteSummary as a JSON object through Moshi. fromJson walks the object's keys
 * and maps each to a slot in a fixed options table. It hands each value to a per-type adapter
 * taken from the Moshi instance at construction, and once the object closes it checks that every
 * required property arrived. The nested settings value goes to whatever adapter Moshi returns for
 * SiteSummary.Settings, and toJson writes the same seven keys back in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SiteSummaryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SiteSummary>() {

  /**
   * The order of these names sets the indices matched in fromJson, so inserting or reordering a
   * name shifts every branch; the JSON key "owner" fills the ownerId property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "address", "settings", "latitude",
        "longitude", "owner")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Used for address and owner, where an explicit JSON null and an absent key both leave the
   * property null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "address")

  private val settingsAdapter: JsonAdapter<SiteSummary.Settings> =
      moshi.adapter(SiteSummary.Settings::class.java, emptySet(), "settings")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, emptySet(), "lat")

  override fun fromJson(reader: JsonReader): SiteSummary {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var settings: SiteSummary.Settings? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var owner: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for a required key fails here at once, while an absent key is only
          // caught after the loop by missingProperty.
          id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }

        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }

        2 -> {
          address = nullableStringAdapter.fromJson(reader)
        }

        3 -> {
          settings = settingsAdapter.fromJson(reader) ?: throw unexpectedNull("settings",
              "settings", reader)
        }

        4 -> {
          latitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("lat", "latitude",
              reader)
        }

        5 -> {
          longitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("lng",
              "longitude", reader)
        }

        6 -> {
          owner = nullableStringAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown keys are consumed together with their values, so extra fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key has already overwritten its earlier value; id, name, settings, latitude and
    // longitude must all have been seen, while address and ownerId stay null when absent.
    return SiteSummary(
        id = id ?: throw missingProperty("id", "id", reader),
        name = name ?: throw missingProperty("name", "name", reader),
        address = address,
        settings = settings ?: throw missingProperty("settings", "settings", reader),
        latitude = latitude ?: throw missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw missingProperty("longitude", "longitude", reader),
        ownerId = owner
    )
  }

  override fun toJson(writer: JsonWriter, value: SiteSummary?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value.address)
    writer.name("settings")
    settingsAdapter.toJson(writer, value.settings)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value.longitude)
    writer.name("owner")
    nullableStringAdapter.toJson(writer, value.ownerId)
    writer.endObject()
  }

  /**
   * The builder capacity 33 equals the label's length: 21 characters of prefix, 11 for SiteSummary
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("SiteSummary").append(')')
  }
}
