/*
 * Reads and writes a ScheduleSite as a JSON object with the keys id, name, logos and
 * capacityEnforced, handing each value to an adapter taken from the Moshi instance at
 * construction. fromJson collects each known key into a nullable local and skips unknown keys. It
 * builds the ScheduleSite only after endObject, once all four values are present. toJson writes
 * the same four keys in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleSiteJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleSite>() {
  /**
   * selectName returns a position in this list, so this order must match the when branches in
   * fromJson; capacityEnforced is index 3.
   */
  private val options: Options = Options.of("id", "name", "logos", "capacityEnforced")

  /**
   * Shared by id and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val logosAdapter: JsonAdapter<ScheduleSite.Logos> = moshi.adapter(ScheduleSite.Logos::class.java, emptySet(), "logos")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isCapacityEnforced")

  override fun fromJson(reader: JsonReader): ScheduleSite {
    var id: String? = null
    var name: String? = null
    var logos: ScheduleSite.Logos? = null
    var isCapacityEnforced: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here at once through unexpectedNull, while
        // a key that never appears is caught after the loop by missingProperty. A repeated key
        // overwrites the earlier value.
        0 -> id = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> logos = logosAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("logos", "logos", reader)
        3 -> isCapacityEnforced = booleanAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("isCapacityEnforced", "capacityEnforced", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScheduleSite(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        logos = logos ?: throw Util.missingProperty("logos", "logos", reader),
        isCapacityEnforced = isCapacityEnforced ?: throw
            Util.missingProperty("isCapacityEnforced", "capacityEnforced", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ScheduleSite?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("logos")
    logosAdapter.toJson(writer, value.logos)
    writer.name("capacityEnforced")
    booleanAdapter.toJson(writer, value.isCapacityEnforced)
    writer.endObject()
  }

  /**
   * The capacity is the exact length of the result: 21 characters of prefix, 12 for ScheduleSite
   * and 1 for the closing parenthesis, which makes 34.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ScheduleSite").append(')')
  }
}
