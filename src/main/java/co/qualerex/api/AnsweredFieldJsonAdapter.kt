/*
 * Reads and writes AnsweredField by delegating both ways to one polymorphic adapter, built when
 * this adapter is constructed.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/** An answered field by its "type"; a type this app does not know reads as Default with that type. */
internal class AnsweredFieldJsonAdapter(moshi: Moshi) : JsonAdapter<AnsweredField>() {
  /**
   * Labels are matched exactly: {"type":"nda"} decodes to Nda, while {"type":"rating"} has no
   * registered subtype and is read by the Default adapter. The unchecked casts only fit the
   * factory's Any-typed API to AnsweredField.
   */
  @Suppress("UNCHECKED_CAST")
  private val fieldAdapter: JsonAdapter<AnsweredField> =
      PolymorphicJsonAdapterFactory.of(AnsweredField::class.java, "type")
      .withSubtype(AnsweredField.Image::class.java, "image")
      .withSubtype(AnsweredField.Info::class.java, "info")
      .withSubtype(AnsweredField.Nda::class.java, "nda")
      .withSubtype(AnsweredField.MultipleChoice::class.java, "multipleChoice")
      .withSubtype(AnsweredField.MultipleSelection::class.java, "multipleSelection")
      .withFallbackJsonAdapter(moshi.adapter(AnsweredField.Default::class.java) as JsonAdapter<Any>)
      .create(AnsweredField::class.java, emptySet(), moshi) as JsonAdapter<AnsweredField>

  override fun fromJson(reader: JsonReader): AnsweredField? = fieldAdapter.fromJson(reader)

  override fun toJson(writer: JsonWriter, value: AnsweredField?) {
    fieldAdapter.toJson(writer, value)
  }
}
