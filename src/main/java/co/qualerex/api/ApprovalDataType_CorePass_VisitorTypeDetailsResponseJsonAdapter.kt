/*
 * Reads and writes a CorePass visitor type details object, in which name and color are required
 * strings and usedFor may be absent or null. fromJson collects values by key index and skips
 * unknown keys. It checks required values only after the object ends. toJson always writes all
 * three keys in the same order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApprovalDataType_CorePass_VisitorTypeDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.CorePass.VisitorTypeDetailsResponse>() {
  /**
   * Indices 0, 1 and 2 of this list match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "color", "usedFor")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val usedForAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "usedFor")

  public override fun fromJson(reader: JsonReader):
      ApprovalDataType.CorePass.VisitorTypeDetailsResponse {
    var name: String? = null
    var colorName: String? = null
    var usedFor: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // The color key reuses the String adapter held as nameAdapter, and its errors report the
        // property colorName and the JSON key color.
        1 -> colorName = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorName",
            "color", reader)
        2 -> usedFor = usedForAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing color throws just as a missing name does, while an absent usedFor simply stays
    // null.
    return ApprovalDataType.CorePass.VisitorTypeDetailsResponse(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        colorName = colorName ?: throw Util.missingProperty("colorName", "color", reader),
        usedFor = usedFor
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: ApprovalDataType.CorePass.VisitorTypeDetailsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("color")
    nameAdapter.toJson(writer, value_.colorName)
    writer.name("usedFor")
    usedForAdapter.toJson(writer, value_.usedFor)
    writer.endObject()
  }

  /**
   * 74 is the exact length: 21 for the prefix, 52 for the type name, 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(")
      .append("ApprovalDataType.CorePass.VisitorTypeDetailsResponse")
      .append(')')
 }
}
