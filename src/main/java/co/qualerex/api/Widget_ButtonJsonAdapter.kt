/*
 * Converts Widget.Button to and from a JSON object with "auth" and "data" fields, handing each
 * field to its own Moshi adapter for the nested type. Reading skips extra keys and accepts a
 * missing or null auth, but needs data to be present and non-null. Writing emits both names, with
 * auth written as JSON null when it is absent.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Widget_ButtonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Widget.Button>() {
  private val options: JsonReader.Options = JsonReader.Options.of("auth", "data")

  private val authAdapter: JsonAdapter<Widget.Button.Auth?> = moshi.adapter<Widget.Button.Auth?>(Widget.Button.Auth::class.java,
      emptySet(), "auth")

  private val dataAdapter: JsonAdapter<Widget.Button.Data> = moshi.adapter<Widget.Button.Data>(Widget.Button.Data::class.java,
      emptySet(), "data")

  public override fun fromJson(reader: JsonReader): Widget.Button {
    reader.beginObject()
    var auth: Widget.Button.Auth? = null
    var `data`: Widget.Button.Data? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> auth = authAdapter.fromJson(reader)
        // An explicit JSON null for "data" fails right away and names the JSON path, while an
        // omitted key is caught after the loop.
        1 -> `data` = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"auth":null,"data":{...}} yields a Button whose auth is null, while
    // {"auth":{...}} alone throws missingProperty for data.
    return co.qualerex.api.Widget.Button(
      auth = auth,
      data = `data`
      ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Widget.Button?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("auth")
    authAdapter.toJson(writer, value_.auth)
    writer.name("data")
    dataAdapter.toJson(writer, value_.`data`)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Widget.Button").append(')') }
}
