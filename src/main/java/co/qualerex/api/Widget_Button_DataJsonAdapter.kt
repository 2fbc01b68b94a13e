/*
 * Converts Widget.Button.Data to and from JSON with Moshi: a title string, a URL parsed into an
 * OkHttp HttpUrl and an optional boolean flag. Each property type gets its own delegate adapter,
 * fetched once from the Moshi instance when the adapter is built. fromJson fills local slots while
 * it scans names and then builds the object. The title and the URL are required, while the flag
 * may be null or absent.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl
import com.squareup.moshi.internal.Util
import java.io.IOException

public class Widget_Button_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<Widget.Button.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("buttonTitle", "buttonUrl",
      "useLocationService")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "buttonTitle")

  private val urlAdapter: JsonAdapter<HttpUrl> = moshi.adapter(HttpUrl::class.java, emptySet(),
      "buttonUrl")

  /**
   * javaObjectType requests the boxed Boolean, so this delegate can carry the null that
   * useLocationService allows.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "useLocationService")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Widget.Button.Data {
    reader.beginObject()

    var buttonTitle: String? = null
    var buttonUrl: HttpUrl? = null
    var useLocationService: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          buttonTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonTitle",
              "buttonTitle", reader)
        }
        1 -> {
          buttonUrl = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonUrl",
              "buttonUrl", reader)
        }
        // This case has no null check, unlike the other two, so a JSON null and a missing key both
        // leave the flag null, and it is passed into the constructor as it is.
        2 -> useLocationService = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the title and the URL can fail here. For example, {"buttonUrl":"..."} with no
    // buttonTitle throws missingProperty for buttonTitle, even though the URL parsed.
    return Widget.Button.Data(
        buttonTitle = buttonTitle ?: throw Util.missingProperty("buttonTitle", "buttonTitle",
            reader),
        buttonUrl = buttonUrl ?: throw Util.missingProperty("buttonUrl", "buttonUrl", reader),
        useLocationService = useLocationService
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Widget.Button.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buttonTitle")
    stringAdapter.toJson(writer, value_.buttonTitle)
    writer.name("buttonUrl")
    urlAdapter.toJson(writer, value_.buttonUrl)
    writer.name("useLocationService")
    booleanAdapter.toJson(writer, value_.useLocationService)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Widget.Button.Data").append(')')
    }
}
