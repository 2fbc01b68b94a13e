/*
 * Maps a visitor-type JSON object to and from Pass.VisitorTypeDetailsResponse. fromJson matches
 * each key by its index in options and builds the response only after endObject. It requires name
 * and color, while usedFor may be null or absent. toJson writes name, color and usedFor in that
 * order, reusing the two adapters fetched from Moshi at construction.
 */
package co.qualerex.api

import co.qualerex.api.Pass.VisitorTypeDetailsResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Pass_VisitorTypeDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<VisitorTypeDetailsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "color", "usedFor")

  /**
   * Shared by name and colorName, the two required strings; usedFor gets its own nullable-typed
   * adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val usedForAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "usedFor")

  public override fun fromJson(reader: JsonReader): VisitorTypeDetailsResponse {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var name: String? = null
    var colorName: String? = null
    var usedFor: String? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("name", "name", _reader)
        // The JSON key is color but the property is colorName, so the error passes both names.
        1 -> colorName = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("colorName", "color", _reader)
        2 -> usedFor = usedForAdapter.fromJson(_reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    return VisitorTypeDetailsResponse(
        name = name ?: throw Util.missingProperty("name", "name", _reader),
        colorName = colorName ?: throw Util.missingProperty("colorName", "color", _reader),
        usedFor = usedFor
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VisitorTypeDetailsResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("color")
    stringAdapter.toJson(writer, value_.colorName)
    writer.name("usedFor")
    usedForAdapter.toJson(writer, value_.usedFor)
    writer.endObject()
  }

  /**
   * 53 = 21 prefix characters + 31 for Pass.VisitorTypeDetailsResponse + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("Pass.VisitorTypeDetailsResponse").append(')') }
}
