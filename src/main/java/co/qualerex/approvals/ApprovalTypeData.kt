/*
 * Holds the data for two kinds of approval item, a visitor pass (CorePass) and a permit
 * (PermitType), in a sealed hierarchy, so a `when` over ApprovalTypeData or over either status
 * type must cover every case. Each kind has its own sealed status whose cases carry timing data.
 * Pending cases hold a start instant and an optional end instant, while ended cases hold an
 * ActiveInterval. Both kinds override toString so that printing an item hides personal fields.
 */
package co.qualerex.approvals

import androidx.annotation.Keep
import interval.ActiveInterval
import co.qualerex.domain.VisitorTypeColor
import java.time.Instant
import okhttp3.HttpUrl

/**
 * Keeps this hierarchy from being removed or renamed when the app's code is shrunk.
 */
@Keep
sealed interface ApprovalTypeData {
    /**
     * isAutoExpired is a nullable Boolean, so callers must handle null as well as true and false.
     */
    data class CorePass(
        val id: String,
        val firstName: String,
        val lastName: String,
        val email: String?,
        val mobile: String?,
        val siteName: String,
        val companyName: String?,
        val profileImageUrl: HttpUrl?,
        val status: ApprovalStatus,
        val visitorType: VisitorType,
        val acceptedOrRejectedDetailsStatus: AcceptedOrRejectedDetailsStatus?,
        val isAutoExpired: Boolean?
    ): ApprovalTypeData {
        /**
         * Prints first name, last name, email, mobile and profile image URL as a fixed
         * placeholder, but prints ids, site, company and status as they are. Any new personal
         * field must be masked here too, because this override replaces the data class toString,
         * which would print every field.
         */
        override fun toString(): String {
            return "CorePass(" +
                    "id=$id, " +
                    "firstName=██, " +
                    "lastName=██, " +
                    "email=██, " +
                    "mobile=██, " +
                    "siteName=$siteName, " +
                    "companyName=${companyName}, " +
                    "profileImageUrl=██, " +
                    "status=$status, " +
                    "visitorType=$visitorType, " +
                    "acceptedOrRejectedDetailsStatus=$acceptedOrRejectedDetailsStatus, " +
                    "isAutoExpired=$isAutoExpired" +
                    ")"
        }

        data class VisitorType(
            val id: String,
            val name: String,
            val color: VisitorTypeColor
        )

        /**
         * NoDetails is a case of its own, apart from the property itself being null, so callers
         * must handle both.
         */
        sealed interface AcceptedOrRejectedDetailsStatus {
            object Accepted: AcceptedOrRejectedDetailsStatus

            object Rejected: AcceptedOrRejectedDetailsStatus

            object NoDetails: AcceptedOrRejectedDetailsStatus
        }

        /**
         * Pending and Active carry bare instants, while every ended state carries a full
         * ActiveInterval.
         */
        sealed interface ApprovalStatus {
            data class Pending(val instant: Instant, val endInstant: Instant?): ApprovalStatus

            data class Active(val instant: Instant, val approvalInstant: Instant): ApprovalStatus

            data class Expired(val activeInterval: ActiveInterval): ApprovalStatus

            data class CheckedOut(val activeInterval: ActiveInterval): ApprovalStatus

            data class Rejected(val activeInterval: ActiveInterval): ApprovalStatus

            data class CancelRequest(val activeInterval: ActiveInterval): ApprovalStatus

            data class AutoRejected(val activeInterval: ActiveInterval): ApprovalStatus
        }
    }

    data class PermitType(
        val id: String,
        val firstName: String?,
        val lastName: String?,
        val profileImageUrl: HttpUrl?,
        val status: PermitStatus,
        val workflowName: String?,
        val siteText: String?,
        val workflowId: String,
        val companyName: String?
    ): ApprovalTypeData {
        /**
         * Masks only the first and last names. The profile image URL is printed here, unlike in
         * CorePass.
         */
        override fun toString(): String {
            return "PermitType(" +
                    "id=$id, " +
                    "firstName=██, " +
                    "lastName=██, " +
                    "profileImageUrl=$profileImageUrl, " +
                    "status=$status, " +
                    "workflowName=$workflowName, " +
                    "siteText=$siteText, " +
                    "workflowId=$workflowId, " +
                    "companyName=$companyName" +
                    ")"
        }

        /**
         * Approved holds a single instant rather than an interval.
         */
        sealed interface PermitStatus {
            data class Pending(val instant: Instant, val endInstant: Instant?): PermitStatus

            data class Rejected(val activeInterval: ActiveInterval): PermitStatus

            data class Approved(val instant: Instant): PermitStatus

            data class Expired(val activeInterval: ActiveInterval): PermitStatus
        }
    }
}
