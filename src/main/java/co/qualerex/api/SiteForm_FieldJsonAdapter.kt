/*
 * Wraps a polymorphic Moshi adapter so that every SiteForm.Field kind is read and written through
 * this one adapter.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * A form field by its "type"; a kind the app doesn't know reads as Default (its own adapter keeps
 * the id).
 */
class SiteForm_FieldJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SiteForm.Field>() {
  /**
   * These labels must match the backend's "type" strings exactly. The fallback covers strings not
   * listed here, but an object with no "type" key at all still fails with JsonDataException.
   */
  private val delegate: JsonAdapter<SiteForm.Field> = PolymorphicJsonAdapterFactory.of(SiteForm.Field::class.java, "type")
      .withSubtype(SiteForm.Field.Text::class.java, "text")
      .withSubtype(SiteForm.Field.Number::class.java, "number")
      .withSubtype(SiteForm.Field.Bool::class.java, "bool")
      .withSubtype(SiteForm.Field.Signature::class.java, "signature")
      .withSubtype(SiteForm.Field.MultipleChoice::class.java, "multiple-choice")
      .withSubtype(SiteForm.Field.MultipleSelection::class.java, "multiple-selection")
      .withSubtype(SiteForm.Field.Nda::class.java, "nda")
      .withSubtype(SiteForm.Field.FixedText::class.java, "fixed-text")
      .withSubtype(SiteForm.Field.FixedImage::class.java, "fixed-image")
      .withFallbackJsonAdapter(moshi.adapter(SiteForm.Field.Default::class.java) as JsonAdapter<Any>)
      .create(SiteForm.Field::class.java, emptySet(), moshi) as JsonAdapter<SiteForm.Field>

  /**
   * The label is found on a peeked copy of the reader, so "type" may sit anywhere in the object.
   * The chosen adapter then reads the object from its start.
   */
  override fun fromJson(reader: JsonReader): SiteForm.Field? = delegate.fromJson(reader)

  override fun toJson(writer: JsonWriter, value: SiteForm.Field?) {
    delegate.toJson(writer, value)
  }
}
