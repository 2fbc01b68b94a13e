/*
 * Models pending host-approval items as either a visitor pass or a permit, each with its own
 * sealed status set, so a `when` over a status can cover every case without an else branch. Both
 * types override the generated toString so that names and the profile image URL are masked in
 * logs, while ids, statuses and other fields still print.
 */
package co.qualerex.hostapprovals.pending

import co.qualerex.domain.VisitorTypeColor
import java.time.Instant
import okhttp3.HttpUrl

sealed interface PassType {

    /**
     * First and last name are non-null here, unlike in PermitType. The visitor type object is
     * always present even when its contents are unknown.
     */
    data class CorePassType(
        val id: String,
        val firstName: String,
        val lastName: String,
        val siteName: String,
        val companyName: String?,
        val profileImageUrl: HttpUrl?,
        val status: PassStatus,
        val visitorType: VisitorType,
        val acceptedOrRejectedDetailsStatus: DetailsStatus?
    ) : PassType {

        /**
         * Every field is nullable, so a pass with an unset or partial visitor type still carries
         * this object.
         */
        data class VisitorType(
            val id: String?,
            val name: String?,
            val color: VisitorTypeColor?
        )

        sealed interface PassStatus {
            /**
             * Only Pending carries an optional end instant; every other status records a single
             * instant.
             */
            data class Pending(val instant: Instant, val endInstant: Instant?) : PassStatus
            data class Active(val instant: Instant) : PassStatus
            data class Rejected(val instant: Instant) : PassStatus
            data class CheckedOut(val instant: Instant) : PassStatus
            data class CancelRequest(val instant: Instant) : PassStatus
            data class AutoRejected(val instant: Instant) : PassStatus
            data class Expired(val instant: Instant) : PassStatus
        }

        /**
         * A null acceptedOrRejectedDetailsStatus is a separate case from DetailsUnset, so callers
         * must handle both.
         */
        sealed interface DetailsStatus {
            object DetailsAccepted : DetailsStatus
            object DetailsUnset : DetailsStatus
            object DetailsRejected : DetailsStatus
        }

        // Names and the profile image are masked in the string form.
        override fun toString(): String {
            // Only toString is overridden, so equals and hashCode still compare the real names and
            // image URL.
            return "CorePassType(id=$id, firstName=██, lastName=██, siteName=$siteName," +
                    " companyName=$companyName, profileImageUrl=██, status=$status," +
                    " visitorType=$visitorType, acceptedOrRejectedDetailsStatus=$acceptedOrRejectedDetailsStatus)"
        }
    }

    /**
     * Names are nullable here, and sites come as one preformatted text rather than a single site
     * name.
     */
    data class PermitType(
        val id: String,
        val firstName: String?,
        val lastName: String?,
        val companyName: String?,
        val profileImageUrl: HttpUrl?,
        val status: PermitStatus,
        val sitesText: String?,
        val workflowName: String?,
        val workflowId: String?,
    ) : PassType {

        sealed interface PermitStatus {
            data class Pending(val instant: Instant, val endInstant: Instant?) : PermitStatus
            data class Approved(val instant: Instant) : PermitStatus
            data class Rejected(val instant: Instant) : PermitStatus
            data class Expired(val instant: Instant) : PermitStatus
        }

        // Names and the profile image are masked in the string form.
        override fun toString(): String {
            return "PermitType(id=$id, firstName=██, lastName=██, companyName=$companyName, " +
                    "profileImageUrl=██, status=$status, sitesText=$sitesText, " +
                    "workflowName=$workflowName, workflowId=$workflowId)"
        }
    }
}
