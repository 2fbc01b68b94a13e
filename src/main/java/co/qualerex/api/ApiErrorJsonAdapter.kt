/*
 * Decodes an ApiError by peeking its "code" string and handing the whole object to the subtype
 * adapter for that code, with StandardApiError as the default. toJson picks the adapter by runtime
 * class instead. A value that cannot be read becomes either null or a bare subtype that carries
 * only the code.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class ApiErrorJsonAdapter(private val formAdapter: JsonAdapter<FormApiError>,
                          private val integrationAdapter: JsonAdapter<IntegrationApiError>,
                          private val scheduleAdapter: JsonAdapter<ScheduleApiError>,
                          private val standardAdapter: JsonAdapter<StandardApiError>
) : JsonAdapter<ApiError>() {
  /**
   * fromJson gives null when the code cannot be read, as for {"message":"x"} or a numeric code,
   * after skipping the value so the enclosing read can continue.
   */
  @Suppress("MagicNumber")
  override fun fromJson(reader: JsonReader): ApiError? =
      runCatching { ApiErrorAdapterFactory.readCodeValue(reader) }.getOrNull().also {
        if (it == null) reader.skipValue()
      }?.let { code ->
        val peeked = reader.peekJson()
        // The subtype parses a peekJson copy, and only when that succeeds does skipValue move the
        // original reader past the value.
        runCatching {
          when (code) {
            "FORM_RESPONSES_INVALID_ERROR",
            "FORM_RESPONSES_VALIDATION_ERROR" ->
              formAdapter.fromJson(peeked)
            "INTEGRATION_REQUEST_REJECTED" ->
              integrationAdapter.fromJson(peeked)
            "SITE_CAPACITY_EXCEEDED" ->
              scheduleAdapter.fromJson(peeked)
            else ->
              standardAdapter.fromJson(peeked)
          }.also { reader.skipValue() }
        }.getOrElse {
          ApiErrorAdapterFactory.logger.i(it, "Failed to parse ApiError $code")
          // Skipping the value is best effort, and its own failure is ignored.
          runCatching { reader.skipValue() }
          // This is the fallback for a failed subtype parse. For example, "SITE_CAPACITY_EXCEEDED"
          // yields a ScheduleApiError with an empty Info list, and an unlisted code yields a
          // StandardApiError with null extras.
          when (code) {
            "FORM_RESPONSES_INVALID_ERROR",
            "FORM_RESPONSES_VALIDATION_ERROR" ->
              FormApiError(code, null, null, null)
            "INTEGRATION_REQUEST_REJECTED" ->
              IntegrationApiError(code, null, null, null)
            "SITE_CAPACITY_EXCEEDED" ->
              ScheduleApiError(code, ScheduleApiError.Info(emptyList()))
            else ->
              StandardApiError(code, null, null)
          }
        }
      }

  override fun toJson(writer: JsonWriter, apiError: ApiError?) {
    when (apiError) {
      null -> writer.nullValue()
      is FormApiError -> formAdapter.toJson(writer, apiError)
      is IntegrationApiError -> integrationAdapter.toJson(writer, apiError)
      is StandardApiError -> standardAdapter.toJson(writer, apiError)
      is ScheduleApiError -> scheduleAdapter.toJson(writer, apiError)
    }
  }
}
