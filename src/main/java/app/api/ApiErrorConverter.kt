package app.api

import co.qualerex.api.ApiError
import co.qualerex.api.StandardApiError
import com.squareup.moshi.JsonReader
import okhttp3.ResponseBody

/**
 * Reads an error body as an ApiError. A body that is not a JSON object with a "code" gives null.
 */
class ApiErrorConverter {
    fun convert(body: ResponseBody): ApiError? = try {
        body.use { readError(JsonReader.of(it.source())) }
    } catch (e: Exception) {
        null
    }

    private fun readError(reader: JsonReader): ApiError? {
        var code: String? = null
        var message: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> code = reader.nextString()
                "message" -> message = reader.nextString()
                "title" -> title = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return code?.let { StandardApiError(it, message, title) }
    }
}
