/*
 * Models the two kinds of item that need an approval, visitor passes (CorePass) and workflow
 * permits (Permit), as Moshi-decoded data classes under one sealed interface, so a when over
 * ApprovalDataType can be exhaustive. JSON keys are fixed by the @Json names, so Kotlin properties
 * can be renamed without changing the wire format; for example "site" maps to siteId and "state"
 * to Permit.status. Decoding needs adapters for Uri and OffsetDateTime registered on the Moshi
 * instance, since Moshi has none built in. Classes that carry personal data override toString to
 * print placeholder blocks instead of those values, while equals and hashCode still compare every
 * field.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

/**
 * No adapter is generated for the interface itself, only for the subtypes marked generateAdapter =
 * true, so decoding straight to ApprovalDataType needs a polymorphic adapter on the Moshi
 * instance.
 */
@JsonClass(generateAdapter = false)
sealed interface ApprovalDataType {
    /**
     * The generated adapter throws JsonDataException when a non-null field such as id, status or
     * startDate is absent or null, so a pass without startDate fails as a whole instead of
     * decoding partly. Its toString masks names, email, mobile and photo, and prints the nested
     * site and host details through their own masked toString.
     */
    @JsonClass(generateAdapter = true)
    data class CorePass(
        @Json(name = "id") val id: String,
        @Json(name = "firstName") val firstName: String?,
        @Json(name = "lastName") val lastName: String?,
        @Json(name = "email") val email: String?,
        @Json(name = "mobile") val mobile: String?,
        @Json(name = "site") val siteId: String?,
        @Json(name = "status") val status: StatusPass,
        @Json(name = "siteDetails") val siteDetailsResponse: SiteDetailsResponse?,
        @Json(name = "visitorTypeDetails") val visitorTypeDetailsResponse: VisitorTypeDetailsResponse?,
        @Json(name = "hostDetails") val hostDetailsResponse: HostDetailsResponse?,
        @Json(name = "companyDetails") val companyDetailsResponse: CompanyDetailsResponse?,
        @Json(name = "acceptedOrRejectedDetails") val acceptedOrRejectedDetails: AcceptedOrRejectedDetails?,
        @Json(name = "visitorType") val visitorTypeId: String?,
        @Json(name = "photoURL") val userPhotoUri: Uri?,
        @Json(name = "invitation") val invitationId: String?,
        @Json(name = "autoExpired") val isAutoExpired: Boolean?,
        @Json(name = "signedInHostId") val signedInHostId: String?,
        @Json(name = "approvalDate") val approvalDate: OffsetDateTime?,

        @Json(name = "startDate") val startDate: OffsetDateTime,
        @Json(name = "expiresDate") val expiresDate: OffsetDateTime?,
    ) : ApprovalDataType {
        /**
         * The toString override keeps groupName visible but masks the host's names and photo.
         */
        @JsonClass(generateAdapter = true)
        data class HostDetailsResponse(
            @Json(name = "firstName") val firstName: String,
            @Json(name = "lastName") val lastName: String,
            @Json(name = "hostGroupName") val groupName: String,
            @Json(name = "photoURL") val photoUri: Uri?,
        ) {
            // Personal data is masked
            override fun toString(): String =
                "HostDetailsResponse(firstName=\u2588\u2588, lastName=\u2588\u2588, groupName=$groupName" +
                    ", photoUri=\u2588\u2588)"
        }

        /**
         * latitude, longitude and geoRadiusMeters are non-null primitives, so a site missing any
         * of them makes the whole CorePass fail to decode. The toString override hides the address
         * and coordinates but keeps the name and logos.
         */
        @JsonClass(generateAdapter = true)
        data class SiteDetailsResponse(
            @Json(name = "name") val name: String,
            @Json(name = "address") val address: String?,
            @Json(name = "logoURL") val logoUrl: Uri?,
            @Json(name = "squareLogoURL") val squareLogoUrl: Uri?,
            @Json(name = "latitude") val latitude: Double,
            @Json(name = "longitude") val longitude: Double,
            @Json(name = "geoRadiusMeters") val geoRadiusMeters: Float,
        ) {
            // Address and coordinates are masked
            override fun toString(): String =
                "SiteDetailsResponse(name=$name, address=\u2588\u2588, logoUrl=$logoUrl, squareLogoUrl=$squareLogoUrl" +
                    ", latitude=\u2588\u2588, longitude=\u2588\u2588, geoRadiusMeters=$geoRadiusMeters)"
        }

        /**
         * Uses the default data class toString, so all three values appear whenever a CorePass is
         * printed.
         */
        @JsonClass(generateAdapter = true)
        data class VisitorTypeDetailsResponse(
            @Json(name = "name") val name: String,
            @Json(name = "color") val colorName: String,
            @Json(name = "usedFor") val usedFor: String?,
        )

        @JsonClass(generateAdapter = true)
        data class CompanyDetailsResponse(
            @Json(name = "name") val name: String?,
        )

        /**
         * date is required even when status is null, so an entry without a date fails decoding.
         */
        @JsonClass(generateAdapter = true)
        data class AcceptedOrRejectedDetails(
            @Json(name = "date") val date: OffsetDateTime,
            @Json(name = "status") val status: AcceptedOrRejectedDetailsStatus?,
        )

        @JsonClass(generateAdapter = false)
        enum class AcceptedOrRejectedDetailsStatus {
            @Json(name = "unactioned")
            UNACTIONED,

            @Json(name = "approved")
            APPROVED,

            @Json(name = "rejected")
            REJECTED,
        }

        /**
         * Only the four JSON names below decode. Permit uses its own enum, which has "accepted"
         * where this one has "active".
         */
        @JsonClass(generateAdapter = false)
        enum class StatusPass {
            @Json(name = "pending")
            PENDING,

            @Json(name = "active")
            ACTIVE,

            @Json(name = "expired")
            EXPIRED,

            @Json(name = "rejected")
            REJECTED,
        }

        /**
         * Returns null both when the details object is missing and when its status is null, so
         * callers can't tell the two cases apart.
         */
        val acceptedOrRejectedStatus: AcceptedOrRejectedDetailsStatus?
            get() = this.acceptedOrRejectedDetails?.status

        val companyName: String?
            get() = this.companyDetailsResponse?.name

        /**
         * Falls back to an empty string, so a pass with no siteDetails yields "" rather than null.
         * The two visitor type getters below do the same.
         */
        val siteName: String
            get() = this.siteDetailsResponse?.name ?: ""

        val visitorTypeColor: String
            get() = this.visitorTypeDetailsResponse?.colorName ?: ""

        val visitorTypeName: String
            get() = this.visitorTypeDetailsResponse?.name ?: ""

        // Personal data is masked
        override fun toString(): String =
            "CorePass(id=$id" +
                ", firstName=\u2588\u2588, lastName=\u2588\u2588, email=\u2588\u2588, mobile=\u2588\u2588, siteId=" +
                "$siteId, status=$status, siteDetailsResponse=$siteDetailsResponse" +
                ", visitorTypeDetailsResponse=$visitorTypeDetailsResponse" +
                ", hostDetailsResponse=$hostDetailsResponse, companyDetailsResponse=$companyDetailsResponse" +
                ", acceptedOrRejectedDetails=$acceptedOrRejectedDetails, visitorTypeId=$visitorTypeId" +
                ", userPhotoUri=\u2588\u2588, invitationId=$invitationId, isAutoExpired=$isAutoExpired" +
                ", signedInHostId=$signedInHostId, approvalDate=$approvalDate, startDate=$startDate" +
                ", expiresDate=$expiresDate)"
    }

    /**
     * Besides id and state, workflowId is the only required field, and unlike CorePass, startDate
     * is nullable here. The toString override masks the same personal fields as CorePass and
     * leaves company visible.
     */
    @JsonClass(generateAdapter = true)
    data class Permit(
        @Json(name = "id") val id: String,
        @Json(name = "state") val status: StatusPermit,
        @Json(name = "firstName") val firstName: String?,
        @Json(name = "lastName") val lastName: String?,
        @Json(name = "email") val email: String?,
        @Json(name = "mobile") val mobile: String?,
        @Json(name = "photoURL") val userPhotoUri: Uri?,
        @Json(name = "workflowId") val workflowId: String,
        @Json(name = "workflowName") val workflowName: String?,
        @Json(name = "siteInfo") val workflowSiteName: String?,
        @Json(name = "startDate") val startDate: OffsetDateTime?,
        @Json(name = "approvalDate") val approvalDate: OffsetDateTime?,
        @Json(name = "endDate") val endDate: OffsetDateTime?,
        @Json(name = "company") val company: String?,
    ) : ApprovalDataType {
        /**
         * Read from the "state" key. An unknown state value throws on decode, just as with
         * StatusPass.
         */
        @JsonClass(generateAdapter = false)
        enum class StatusPermit {
            @Json(name = "pending")
            PENDING,

            @Json(name = "expired")
            EXPIRED,

            @Json(name = "rejected")
            REJECTED,

            @Json(name = "accepted")
            ACCEPTED,
        }

        // Personal data is masked
        override fun toString(): String =
            "Permit(id=$id, status=$status" +
                ", firstName=\u2588\u2588, lastName=\u2588\u2588, email=\u2588\u2588, mobile=\u2588\u2588" +
                ", userPhotoUri=\u2588\u2588, workflowId=$workflowId, workflowName=$workflowName" +
                ", workflowSiteName=$workflowSiteName, startDate=$startDate, approvalDate=$approvalDate" +
                ", endDate=$endDate, company=$company)"
    }
}
