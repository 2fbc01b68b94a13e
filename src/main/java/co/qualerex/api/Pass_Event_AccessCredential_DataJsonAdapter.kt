/*
 * Converts Pass.Event.AccessCredential.Data to and from a JSON object with three required string
 * fields: "vendor", "credentialType" and "credentialProviderId". One string adapter serves all
 * three. Parsing rejects a JSON null where it appears, and after the object ends it rejects any
 * field that never appeared. Writing emits the three names in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Pass_Event_AccessCredential_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pass.Event.AccessCredential.Data>() {
  /**
   * The order of names here fixes the indexes selectName returns: 0 for vendor, 1 for
   * credentialType and 2 for credentialProviderId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vendor",
      "credentialType", "credentialProviderId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "vendor")

  override fun fromJson(reader: JsonReader): Pass.Event.AccessCredential.Data {
    var vendor: String? = null
    var credentialType: String? = null
    var credentialProviderId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          vendor = stringAdapter.fromJson(reader)
                   ?: throw Util.unexpectedNull("vendor", "vendor", reader)
        }
        1 -> {
          credentialType = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("credentialType", "credentialType", reader)
        }
        2 -> {
          credentialProviderId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("credentialProviderId", "credentialProviderId", reader)
        }
      }
    }
    reader.endObject()
    // Checks run in argument order, so when vendor and credentialType are both absent only vendor
    // is reported. For example, {"vendor":"v","credentialType":"t"} fails on credentialProviderId.
    return Pass.Event.AccessCredential.Data(
        vendor = vendor ?: throw Util.missingProperty("vendor", "vendor", reader),
        credentialType = credentialType ?: throw Util.missingProperty("credentialType", "credentialType",
            reader),
        credentialProviderId = credentialProviderId ?: throw Util.missingProperty("credentialProviderId",
            "credentialProviderId", reader)
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value: Pass.Event.AccessCredential.Data?
  ) {
    // A null Data is rejected rather than written as JSON null. The nullSafe() wrapper deals with
    // null before this method is reached.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vendor")
    stringAdapter.toJson(writer, value.vendor)
    writer.name("credentialType")
    stringAdapter.toJson(writer, value.credentialType)
    writer.name("credentialProviderId")
    stringAdapter.toJson(writer, value.credentialProviderId)
    writer.endObject()
  }

  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("Pass.Event.AccessCredential.Data").append(')')
  }
}
