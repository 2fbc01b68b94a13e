/*
 * Reads and writes ApprovalEnabledApiResponse, taking its single value from the JSON key results
 * and decoding it with the adapter Moshi supplies for EnabledData. Any other key is skipped.
 * fromJson throws if results is null or missing.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApprovalEnabledApiResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalEnabledApiResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("results")

  private val enabledDataAdapter: JsonAdapter<EnabledData> = moshi.adapter(EnabledData::class.java,
      emptySet(), "data")

  public override fun fromJson(reader: JsonReader): ApprovalEnabledApiResponse {
    var data_: EnabledData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for results fails at once, and the error names the property data_ and
        // the JSON key results.
        0 -> data_ = enabledDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "results", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs only after endObject, so results may appear anywhere among other keys.
    return ApprovalEnabledApiResponse(
        data = data_ ?: throw Util.missingProperty("data_", "results", reader)
    )
  }

  /**
   * Writes exactly one key, results, holding the EnabledData serialized by its own adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: ApprovalEnabledApiResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    enabledDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * 48 is the exact length: 21 for the prefix, 26 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(")
      .append("ApprovalEnabledApiResponse")
      .append(')')
 }
}
