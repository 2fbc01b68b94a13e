/*
 * Converts ScheduleSite.Logos to and from a JSON object with a single optional squareLogo key,
 * which is parsed as an okhttp HttpUrl by an adapter taken from Moshi. Unknown keys are skipped,
 * and an absent key or a JSON null both leave squareLogo null.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl

class ScheduleSite_LogosJsonAdapter(moshi: Moshi) :
    JsonAdapter<ScheduleSite.Logos>() {
  private val options: Options = Options.of("squareLogo")

  private val squareLogoAdapter: JsonAdapter<HttpUrl?> = moshi.adapter(HttpUrl::class.java,
      emptySet(), "squareLogo")

  override fun fromJson(reader: JsonReader): ScheduleSite.Logos {
    var squareLogo: HttpUrl? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike the ScheduleSite fields, this value gets no null check, because squareLogo is
        // nullable.
        0 -> squareLogo = squareLogoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScheduleSite.Logos(
        squareLogo = squareLogo
    )
  }

  override fun toJson(writer: JsonWriter, value: ScheduleSite.Logos?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("squareLogo")
    squareLogoAdapter.toJson(writer, value.squareLogo)
    writer.endObject()
  }

  /**
   * The capacity 40 equals the result length: 21 for the prefix, 18 for ScheduleSite.Logos and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ScheduleSite.Logos").append(')')
  }
}
