package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/** How a check-in was started, as the backend records it. */
enum class CheckInMethod { GPS, QR, NFC, AUTO, INVITATION }

/** A position sent with a check-in. */
data class GeoLocation(
    @Json(name = "latitude") val latitude: Double,
    @Json(name = "longitude") val longitude: Double,
)

/** First step of a self check-in: the visitor type the user checks in as. */
data class IdentityCheckMeRequest(
    @Json(name = "visitorTypeId") val visitorTypeId: String,
)

/** First step of a host check-in. */
data class IdentityCheckHostRequest(
    @Json(name = "visitorTypeId") val visitorTypeId: String,
    @Json(name = "hostId") val hostId: String,
)

/** The token the identity check hands out; the check-in call must send it back. */
data class IdentityCheckResponse(
    @Json(name = "identityToken") val identityToken: String,
)

data class CheckInMeRequest(
    @Json(name = "siteId") val siteId: String,
    @Json(name = "identityToken") val identityToken: String,
    @Json(name = "visitorTypeId") val visitorTypeId: String,
    @Json(name = "signinMethod") val method: CheckInMethod,
    @Json(name = "location") val location: GeoLocation?,
    @Json(name = "hostId") val hostId: String?,
    @Json(name = "formResponses") val formResponses: FormResponses?,
)

data class HostCheckInRequest(
    @Json(name = "siteId") val siteId: String,
    @Json(name = "visitorTypeId") val visitorTypeId: String,
    @Json(name = "hostId") val hostId: String,
    @Json(name = "identityToken") val identityToken: String,
)

/** A host profile found at a site. */
data class Host(
    @Json(name = "id") val id: String,
    @Json(name = "firstName") val firstName: String?,
    @Json(name = "lastName") val lastName: String?,
)

/** The answers to a site form, as sent with a check-in or check-out. */
data class FormResponses(
    @Json(name = "formId") val formId: String,
    @Json(name = "fields") val fields: List<Field>,
) {
    @JsonClass(generateAdapter = true)
    sealed class Field {
        abstract val id: String

        data class Text(override val id: String, val text: String) : Field()
        data class Number(override val id: String, val number: String) : Field()
        data class Bool(override val id: String, val bool: Boolean?) : Field()
        data class Signature(override val id: String, val signature: String?) : Field()
        data class MultipleChoice(override val id: String, val choice: String?) : Field()
        data class MultipleSelection(override val id: String, val selections: List<String>) : Field()
    }
}

/** An answer by its "type", the field kinds of SiteForm. */
class FormResponses_FieldJsonAdapter(moshi: Moshi) : JsonAdapter<FormResponses.Field>() {
    private val delegate = PolymorphicJsonAdapterFactory.of(FormResponses.Field::class.java, "type")
        .withSubtype(FormResponses.Field.Text::class.java, "text")
        .withSubtype(FormResponses.Field.Number::class.java, "number")
        .withSubtype(FormResponses.Field.Bool::class.java, "bool")
        .withSubtype(FormResponses.Field.Signature::class.java, "signature")
        .withSubtype(FormResponses.Field.MultipleChoice::class.java, "multiple-choice")
        .withSubtype(FormResponses.Field.MultipleSelection::class.java, "multiple-selection")
        .create(FormResponses.Field::class.java, emptySet(), moshi) as JsonAdapter<FormResponses.Field>

    override fun fromJson(reader: JsonReader): FormResponses.Field? = delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: FormResponses.Field?) = delegate.toJson(writer, value)
}

/** What a third-party integration said about a check-in it turned down. */
sealed class IntegrationInfo {
    data class Workflows(
        val status: String,
        val count: Int,
        val pendingCount: Int,
        val url: String,
        val companyName: String?,
    ) : IntegrationInfo()

    object Other : IntegrationInfo()
}

/** An error body that comes from a site integration (workflows, permits). */
data class IntegrationApiError(
    override val errorCode: String,
    val message: String?,
    val info: IntegrationInfo?,
) : ApiError()

/** How a check-out was made, sent as a check-out's "signoutMethod". */
enum class CheckOutMethod { MANUAL, NOTIFICATION, AUTO, QR, NFC }
