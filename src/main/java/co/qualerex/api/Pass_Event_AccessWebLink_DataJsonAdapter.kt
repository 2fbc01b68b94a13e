/*
 * Converts Pass.Event.AccessWebLink.Data to and from a JSON object with a required string "vendor"
 * and a required "accessWebLink" URL. The URL is parsed and written by the HttpUrl adapter taken
 * from the Moshi instance passed to the constructor. Unknown names are skipped. A null or absent
 * value for either field stops parsing with an exception.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import okhttp3.HttpUrl

internal class Pass_Event_AccessWebLink_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pass.Event.AccessWebLink.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vendor",
      "accessWebLink")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "vendor")

  private val webLinkAdapter: JsonAdapter<HttpUrl> = moshi.adapter(HttpUrl::class.java, emptySet(),
      "accessWebLink")

  override fun fromJson(reader: JsonReader): Pass.Event.AccessWebLink.Data {
    var vendor: String? = null
    var accessWebLink: HttpUrl? = null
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
          // Any error the HttpUrl adapter raises for text it cannot parse is not caught here. A
          // JSON null becomes an unexpected-null error.
          accessWebLink = webLinkAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("accessWebLink", "accessWebLink", reader)
        }
      }
    }
    reader.endObject()
    // For example, {"vendor":"v"} reaches this point with accessWebLink still null and fails as a
    // missing accessWebLink.
    return Pass.Event.AccessWebLink.Data(
        vendor = vendor ?: throw Util.missingProperty("vendor", "vendor", reader),
        accessWebLink = accessWebLink ?: throw Util.missingProperty("accessWebLink", "accessWebLink",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Pass.Event.AccessWebLink.Data?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vendor")
    stringAdapter.toJson(writer, value.vendor)
    writer.name("accessWebLink")
    webLinkAdapter.toJson(writer, value.accessWebLink)
    writer.endObject()
  }

  override fun toString(): String = buildString(51) {
    append("GeneratedJsonAdapter(").append("Pass.Event.AccessWebLink.Data").append(')')
  }
}
