/*
 * Decodes and encodes PassInfo.Section by delegating to a polymorphic adapter keyed on the "type"
 * label.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/** A pass info section is a text or an image section, told apart by its "type". */
internal class PassInfo_SectionJsonAdapter(moshi: Moshi) : JsonAdapter<PassInfo.Section>() {
  /**
   * The factory's create returns an untyped adapter, hence the cast. No fallback is registered, so
   * an unknown or missing "type" makes fromJson throw JsonDataException.
   */
  @Suppress("UNCHECKED_CAST")
  private val sectionAdapter: JsonAdapter<PassInfo.Section> =
      PolymorphicJsonAdapterFactory.of(PassInfo.Section::class.java, "type")
      .withSubtype(PassInfo.Section.Text::class.java, "text")
      .withSubtype(PassInfo.Section.Image::class.java, "image")
      .create(PassInfo.Section::class.java, emptySet(), moshi) as JsonAdapter<PassInfo.Section>

  override fun fromJson(reader: JsonReader): PassInfo.Section? = sectionAdapter.fromJson(reader)

  /**
   * Writes the matching "type" label ahead of the section's own fields.
   */
  override fun toJson(writer: JsonWriter, value: PassInfo.Section?) {
    sectionAdapter.toJson(writer, value)
  }
}
