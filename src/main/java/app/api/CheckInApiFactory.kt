/*
 * Builds CheckInApi on a caller-supplied Retrofit builder and maps its HTTP failures to typed
 * exceptions. create installs an ErrorTransformingCallAdapterFactory whose callback sends each
 * throwable to mapError. mapError reads the error body of a 4xx HttpException with readError,
 * which uses readInfo for the nested info object. A code found in the exceptions table picks its
 * exception type, any other code becomes a plain ApiException, and anything unreadable is returned
 * unchanged.
 */
package app.api

import co.qualerex.api.ApiError
import co.qualerex.api.ApiException
import co.qualerex.api.CheckInNotPermittedException
import co.qualerex.api.FormResponseException
import co.qualerex.api.HostNotFoundException
import co.qualerex.api.IdentityCheckInvitationNotActiveException
import co.qualerex.api.IntegrationApiError
import co.qualerex.api.IntegrationInfo
import co.qualerex.api.IntegrationRequestFailedException
import co.qualerex.api.IntegrationRequestRejectedException
import co.qualerex.api.PassAlreadyExistsException
import co.qualerex.api.PassNotFoundException
import co.qualerex.api.PhotoRequiredException
import co.qualerex.api.SiteNotFoundException
import co.qualerex.api.StandardApiError
import com.squareup.moshi.JsonReader
import okhttp3.HttpUrl
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.create

/**
 * Builds CheckInApi with apiUrl (RoutingConfig.apiUrl) as the base for its relative endpoints. A 4xx reply with an error
 * code comes back as the typed exception of that code (the codes of ErrorMapper).
 */
object CheckInApiFactory {
    /**
     * Retrofit.Builder is mutable, so the base URL and the adapter factory are added to the
     * builder passed in and carry over into any later build from it.
     */
    fun create(builder: Retrofit.Builder, apiUrl: HttpUrl): CheckInApi =
        builder.baseUrl(apiUrl)
            .addCallAdapterFactory(ErrorTransformingCallAdapterFactory { _, t -> mapError(t) })
            .build().create()

    /**
     * Each constructor receives the parsed ApiError and the original throwable. Both
     * FORM_RESPONSES codes map to the same FormResponseException.
     */
    private val exceptions: Map<String, (ApiError, Throwable) -> Throwable> = mapOf(
        "FORM_RESPONSES_VALIDATION_ERROR" to ::FormResponseException,
        "FORM_RESPONSES_INVALID_ERROR" to ::FormResponseException,
        "INTEGRATION_REQUEST_FAILED" to ::IntegrationRequestFailedException,
        "INTEGRATION_REQUEST_REJECTED" to ::IntegrationRequestRejectedException,
        "IDENTITY_CHECK_INVITATION_NOT_ACTIVE_ERROR" to ::IdentityCheckInvitationNotActiveException,
        "PHOTO_REQUIRED" to ::PhotoRequiredException,
        "SITE_NOT_FOUND" to ::SiteNotFoundException,
        "HOST_NOT_FOUND" to ::HostNotFoundException,
        "PASS_ALREADY_EXISTS" to ::PassAlreadyExistsException,
        "CHECK_IN_NOT_PERMITTED" to ::CheckInNotPermittedException,
        "PASS_NOT_FOUND" to ::PassNotFoundException,
    )

    fun mapError(throwable: Throwable): Throwable {
        // Integer division selects the 4xx band: 404 / 100 = 4 goes on, while 500 / 100 = 5, and
        // any non-HTTP failure, are returned untouched.
        if (throwable !is HttpException || throwable.code() / 100 != 4) return throwable
        // With no error body there is nothing to read, so the original HttpException is kept.
        val body = throwable.response()?.errorBody() ?: return throwable
        // Any parse failure, such as a non-JSON body or a "code" that is not a string, gives null
        // and so the original error; use closes the body either way.
        val apiError = try {
            body.use { readError(JsonReader.of(it.source())) }
        } catch (e: Exception) {
            null
        } ?: return throwable
        // For example, "PASS_NOT_FOUND" gives a PassNotFoundException, and an unlisted code such
        // as "FOO" gives an ApiException around the parsed error.
        return exceptions[apiError.errorCode]?.invoke(apiError, throwable) ?: ApiException(apiError, throwable)
    }

    /** {"code", "message", "title", "info": {"type": "WORKFLOWS", "status", "count", ...}} */
    private fun readError(reader: JsonReader): ApiError? {
        var code: String? = null
        var message: String? = null
        var title: String? = null
        var info: IntegrationInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> code = reader.nextString()
                "message" -> message = reader.nextString()
                "title" -> title = reader.nextString()
                "info" -> info = readInfo(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // A body without "code" counts as unreadable, which makes mapError return the original
        // throwable.
        code ?: return null
        // Codes starting with INTEGRATION_ keep the parsed info (null when absent) and drop title.
        // Every other code keeps title and ignores info. For example, "INTEGRATION_REQUEST_FAILED"
        // becomes an IntegrationApiError.
        return if (code.startsWith("INTEGRATION_")) IntegrationApiError(code, message, info) else StandardApiError(code, message, title)
    }

    private fun readInfo(reader: JsonReader): IntegrationInfo {
        // readJsonValue consumes the whole info value. A value that is not an object becomes an
        // empty map, so its type is missing and the result is Other.
        val values = (reader.readJsonValue() as? Map<*, *>).orEmpty()
        if (values["type"] != "WORKFLOWS") return IntegrationInfo.Other
        // A missing or non-string status makes the cast throw, which mapError turns back into the
        // original error. count and pendingCount default to 0 and are truncated to Int (for
        // example, 2.7 becomes 2), and url defaults to an empty string.
        return IntegrationInfo.Workflows(
            status = values["status"] as String,
            count = (values["count"] as? Number)?.toInt() ?: 0,
            pendingCount = (values["pendingCount"] as? Number)?.toInt() ?: 0,
            url = values["url"] as? String ?: "",
            companyName = values["companyName"] as? String,
        )
    }
}
