/*
 * Chooses the Pass.Event subtype from the "event" label in the JSON. "accessCredential" maps to
 * AccessCredential and "accessWebLink" to AccessWebLink. Any other label yields the shared
 * Pass.Event.Fallback value. Both directions go through one adapter, built once from the given
 * Moshi instance.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

internal class Pass_EventJsonAdapter(moshi: Moshi) : JsonAdapter<Pass.Event>() {
  @Suppress("UNCHECKED_CAST")
  private val eventAdapter: JsonAdapter<Pass.Event> =
      PolymorphicJsonAdapterFactory.of(Pass.Event::class.java, "event")
      .withSubtype(Pass.Event.AccessCredential::class.java, "accessCredential")
      .withSubtype(Pass.Event.AccessWebLink::class.java, "accessWebLink")
      .withDefaultValue(Pass.Event.Fallback)
      .create(Pass.Event::class.java, emptySet(), moshi) as JsonAdapter<Pass.Event>

  override fun fromJson(reader: JsonReader): Pass.Event? = eventAdapter.fromJson(reader)

  override fun toJson(writer: JsonWriter, value: Pass.Event?) {
    eventAdapter.toJson(writer, value)
  }
}
