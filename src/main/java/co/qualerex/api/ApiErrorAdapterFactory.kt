/*
 * Decides how Moshi decodes the ApiError type. The factory returns an ApiErrorJsonAdapter built
 * from four subtype adapters, and that adapter calls readCodeValue to learn the "code" string
 * before it picks one of them. readCodeValue reads only from a peekJson copy, so the caller can
 * still read the whole value afterwards, while skipValueTokens drains the reader it is given. The
 * logger is shared with the adapter.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import z4.Logger
import java.lang.reflect.Type

object ApiErrorAdapterFactory : JsonAdapter.Factory {
  internal val logger = Logger(ApiErrorAdapterFactory::class.java.name)
  private val codeOptions = JsonReader.Options.of("code")

  // Reads the "code" field from a peeked copy, leaving the original reader untouched.
  internal fun readCodeValue(reader: JsonReader): String =
      reader.peekJson().use {
        // This is turned off so that the skipName and skipValue calls below can pass over keys
        // other than code without throwing.
        it.setFailOnUnknown(false)
        it.beginObject()
        while (it.hasNext()) {
          when (it.selectName(codeOptions)) {
            -1 -> {
              it.skipName()
              it.skipValue()
            }
            else -> {
              return it.nextString()
            }
          }
        }
        throw JsonDataException("Missing code field!")
      }

  // Consumes every remaining token up to the end of the document.
  internal fun skipValueTokens(reader: JsonReader) {
    while (true) {
      when (reader.peek()) {
        // END_OBJECT and END_ARRAY are consumed too, so the loop climbs out of any enclosing
        // containers instead of stopping where the current value ends.
        JsonReader.Token.END_DOCUMENT, null -> return
        JsonReader.Token.BEGIN_OBJECT -> reader.beginObject()
        JsonReader.Token.END_OBJECT -> reader.endObject()
        JsonReader.Token.BEGIN_ARRAY -> reader.beginArray()
        JsonReader.Token.END_ARRAY -> reader.endArray()
        JsonReader.Token.NAME -> reader.skipName()
        JsonReader.Token.STRING,
        JsonReader.Token.NUMBER,
        JsonReader.Token.BOOLEAN,
        JsonReader.Token.NULL -> reader.skipValue()
      }
    }
  }

  override fun create(type: Type,
                      annotations: Set<Annotation>,
                      moshi: Moshi): JsonAdapter<*>? {
    // Only the ApiError type with no qualifier annotations is claimed, and returning null lets
    // Moshi try other factories.
    if (Types.getRawType(type) == ApiError::class.java && annotations.isEmpty()) {
      val standardAdapter = moshi.adapter(StandardApiError::class.java)
      val formAdapter = moshi.adapter(FormApiError::class.java)
      val integrationAdapter = moshi.adapter(IntegrationApiError::class.java)
      val scheduleAdapter = moshi.adapter(ScheduleApiError::class.java)
      return ApiErrorJsonAdapter(
          formAdapter,
          integrationAdapter,
          scheduleAdapter,
          standardAdapter
      )
    }
    return null
  }
}
