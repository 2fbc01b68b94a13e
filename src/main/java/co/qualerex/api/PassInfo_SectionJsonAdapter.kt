package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/** An info-page section by its "type": a text or an image (its adapters are the generated ones). */
class PassInfo_SectionJsonAdapter(moshi: Moshi) : JsonAdapter<PassInfo.Section>() {
  private val delegate = PolymorphicJsonAdapterFactory.of(PassInfo.Section::class.java, "type")
      .withSubtype(PassInfo.Section.Text::class.java, "text")
      .withSubtype(PassInfo.Section.Image::class.java, "image")
      .create(PassInfo.Section::class.java, emptySet(), moshi) as JsonAdapter<PassInfo.Section>

  override fun fromJson(reader: JsonReader): PassInfo.Section? = delegate.fromJson(reader)

  override fun toJson(writer: JsonWriter, value: PassInfo.Section?) = delegate.toJson(writer, value)
}
