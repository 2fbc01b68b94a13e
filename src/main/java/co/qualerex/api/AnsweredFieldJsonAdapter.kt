package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/** An answered form field by its "type"; a kind the app doesn't know reads as Default. */
class AnsweredFieldJsonAdapter(moshi: Moshi) : JsonAdapter<AnsweredField>() {
  private val delegate = PolymorphicJsonAdapterFactory.of(AnsweredField::class.java, "type")
      .withSubtype(AnsweredField.Image::class.java, "image")
      .withSubtype(AnsweredField.Info::class.java, "info")
      .withSubtype(AnsweredField.Nda::class.java, "nda")
      .withSubtype(AnsweredField.MultipleChoice::class.java, "multiple-choice")
      .withSubtype(AnsweredField.MultipleSelection::class.java, "multiple-selection")
      .withFallbackJsonAdapter(moshi.adapter(AnsweredField.Default::class.java) as JsonAdapter<Any>)
      .create(AnsweredField::class.java, emptySet(), moshi) as JsonAdapter<AnsweredField>

  override fun fromJson(reader: JsonReader): AnsweredField? = delegate.fromJson(reader)

  override fun toJson(writer: JsonWriter, value: AnsweredField?) = delegate.toJson(writer, value)
}
