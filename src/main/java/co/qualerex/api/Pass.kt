/*
 * Models a visitor pass reply for Moshi's generated adapters. The top-level fields take the JSON
 * names given by @Json, and the nested types decode the reply's nested objects. Status decides
 * whether the holder counts as on site, and eventData carries access events as a sealed Event
 * hierarchy. Moshi has no built-in adapters for the fields typed Uri, HttpUrl and OffsetDateTime,
 * so the Moshi instance that reads a Pass needs adapters for those types.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import okhttp3.HttpUrl

/**
 * A visitor pass as the backend returns it; the fields and their JSON names follow PassJsonAdapter
 * and the Pass_* adapters beside it.
 */
@JsonClass(generateAdapter = true)
data class Pass(
    @Json(name = "id") val id: String,
    @Json(name = "site") val siteId: String,
    @Json(name = "status") val status: Status,
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "email") val email: String?,
    @Json(name = "mobile") val userMobile: String?,
    @Json(name = "siteDetails") val siteDetailsResponse: SiteDetailsResponse,
    @Json(name = "visitorTypeDetails") val visitorTypeDetailsResponse: VisitorTypeDetailsResponse,
    @Json(name = "hostDetails") val hostDetailsResponse: HostDetailsResponse?,
    @Json(name = "companyDetails") val companyDetailsResponse: CompanyDetailsResponse?,
    @Json(name = "acceptedOrRejectedDetails") val acceptedOrRejectedDetails: AcceptedOrRejectedDetails?,
    @Json(name = "visitorType") val visitorTypeId: String,
    @Json(name = "photoURL") val userPhotoUri: Uri?,
    @Json(name = "startDate") val startDate: OffsetDateTime,
    @Json(name = "expiresDate") val expiresDate: OffsetDateTime,
    @Json(name = "invitation") val invitation: String?,
    @Json(name = "barcode") val barcode: Barcode?,
    @Json(name = "eventData") val eventData: List<Event?>? = emptyList(),
    @Json(name = "autoExpired") val isAutoExpired: Boolean?,
    @Json(name = "signedInHostId") val signedInHostId: String?,
    /** When the holder checked out; null while on site or when the pass ran out by itself. */
    @Json(name = "endDate") val endDate: OffsetDateTime?,
) {
    /** The holder is on site under this pass: it was accepted and has not expired. */
    val isCheckedIn: Boolean get() = status == Status.ACTIVE

    /**
     * Matched against the lowercase strings below. Only ACTIVE makes isCheckedIn true, so PENDING,
     * EXPIRED and REJECTED all read as not on site. A status string outside these four makes the
     * whole Pass fail with a JsonDataException.
     */
    enum class Status {
        @Json(name = "pending") PENDING,
        @Json(name = "active") ACTIVE,
        @Json(name = "expired") EXPIRED,
        @Json(name = "rejected") REJECTED,
    }

    @JsonClass(generateAdapter = true)
    data class SiteDetailsResponse(
        val name: String,
        val address: String?,
        val logoUrl: Uri?,
        val squareLogoUrl: Uri?,
        val latitude: Double,
        val longitude: Double,
        val geoRadiusMeters: Float,
    )

    @JsonClass(generateAdapter = true)
    data class VisitorTypeDetailsResponse(val name: String, val colorName: String, val usedFor: String?)

    /**
     * The hostDetails object itself may be null on a Pass, but when it is present it must have
     * firstName, lastName and groupName.
     */
    @JsonClass(generateAdapter = true)
    data class HostDetailsResponse(val firstName: String, val lastName: String, val groupName: String, val photoUri: Uri?)

    @JsonClass(generateAdapter = true)
    data class CompanyDetailsResponse(val name: String?)

    @JsonClass(generateAdapter = true)
    data class AcceptedOrRejectedDetails(val date: OffsetDateTime)

    /**
     * shortCode falls back to null when the key is absent, and data may also be null.
     */
    @JsonClass(generateAdapter = true)
    data class Barcode(val data: String?, val shortCode: String? = null)

    /**
     * Covers the items of eventData, which may themselves be null. Each concrete event wraps its
     * own Data object under a data key.
     */
    @JsonClass(generateAdapter = true)
    sealed class Event {
        @JsonClass(generateAdapter = true)
        data class AccessCredential(val data: Data) : Event() {
            @JsonClass(generateAdapter = true)
            data class Data(val vendor: String, val credentialType: String, val credentialProviderId: String)
        }

        @JsonClass(generateAdapter = true)
        data class AccessWebLink(val data: Data) : Event() {
            @JsonClass(generateAdapter = true)
            data class Data(val vendor: String, val accessWebLink: HttpUrl)
        }

        /** Any event type this app does not know. */
        object Fallback : Event()
    }
}
