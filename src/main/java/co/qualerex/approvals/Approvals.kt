/*
 * Holds a user's approvals as two lists, one historical and one pending, each mixing passes and
 * permits. A PassType carries a PassStatus and a visitor type. A PermitType carries a PermitStatus
 * and optional workflow fields. Every status variant records an Instant, and the pending variants
 * add an optional end Instant. The toString overrides keep first name, last name and profile image
 * URL values out of the text, and the outer toString prints its lists through them.
 */
package co.qualerex.approvals

import co.qualerex.domain.VisitorTypeColor
import java.time.Instant
import okhttp3.HttpUrl

/**
 * Nothing here checks that items in pendingPassOrPermit have a Pending status, so the split
 * between the two lists is whatever the caller builds.
 */
data class Approvals(
    val historicalPassOrPermit: List<PassOrPermit>,
    val pendingPassOrPermit: List<PassOrPermit>,
) {
    /**
     * Sealed, so a `when` over a PassOrPermit must cover both PassType and PermitType.
     */
    sealed interface PassOrPermit {

        /**
         * acceptedOrRejectedDetailsStatus is nullable and also has a NoDetails case, so callers
         * have to handle both null and NoDetails.
         */
        data class PassType(
            val id: String,
            val firstName: String,
            val lastName: String,
            val siteName: String,
            val companyName: String?,
            val profileImageUrl: HttpUrl?,
            val status: PassStatus,
            val visitorType: VisitorType,
            val acceptedOrRejectedDetailsStatus: DetailsStatus?
        ) : PassOrPermit {

            /**
             * Each variant wraps the Instant tied to that state, and only Pending adds an
             * endInstant, which may be null.
             */
            sealed interface PassStatus {
                data class Active(
                    val instant: Instant
                ) : PassStatus

                data class CheckedOut(
                    val instant: Instant
                ) : PassStatus

                data class Rejected(
                    val instant: Instant
                ) : PassStatus

                data class CancelRequest(
                    val instant: Instant
                ) : PassStatus

                data class Expired(
                    val instant: Instant
                ) : PassStatus

                data class AutoRejected(
                    val instant: Instant
                ) : PassStatus

                data class Pending(
                    val instant: Instant,
                    val endInstant: Instant?,
                ) : PassStatus
            }

            /**
             * id and name are both nullable while color is required, so a visitor type can carry
             * only a color.
             */
            data class VisitorType(
                val id: String?,
                val name: String?,
                val color: VisitorTypeColor
            )

            /**
             * The cases are objects, so each has one instance and they compare by identity.
             */
            sealed interface DetailsStatus {
                object Accepted : DetailsStatus
                object Rejected : DetailsStatus
                object NoDetails : DetailsStatus
            }

            /**
             * This overrides the data class default so firstName, lastName and profileImageUrl
             * values never appear, while every other property prints in declared order.
             */
            override fun toString(): String {
                return "PassType(" +
                        "id=$id, " +
                        "firstName=██" +
                        ", lastName=██" +
                        ", siteName=$siteName" +
                        ", companyName=$companyName" +
                        ", profileImageUrl=██" +
                        ", status=$status" +
                        ", visitorType=$visitorType" +
                        ", acceptedOrRejectedDetailsStatus=$acceptedOrRejectedDetailsStatus" +
                        ")"
            }
        }

        /**
         * Sites are a single text field here and there is no visitor type. workflowName and
         * workflowId are nullable separately, so either can be present without the other.
         */
        data class PermitType(
            val id: String,
            val firstName: String,
            val lastName: String,
            val sitesText: String,
            val companyName: String?,
            val profileImageUrl: HttpUrl?,
            val status: PermitStatus,
            val workflowName: String?,
            val workflowId: String?,
        ) : PassOrPermit {

            /**
             * Approved takes the place of Active, and there are no checkout, cancel or auto-reject
             * states. Again only Pending has an optional endInstant.
             */
            sealed interface PermitStatus {
                data class Approved(
                    val instant: Instant
                ) : PermitStatus

                data class Rejected(
                    val instant: Instant
                ) : PermitStatus

                data class Pending(
                    val instant: Instant,
                    val endInstant: Instant?,
                ) : PermitStatus

                data class Expired(
                    val instant: Instant
                ) : PermitStatus
            }

            /**
             * Names and the image URL are masked as in PassType. Null workflow fields print as the
             * text null.
             */
            override fun toString(): String {
                return "PermitType(" +
                        "id=$id, " +
                        "firstName=██" +
                        ", lastName=██" +
                        ", sitesText=$sitesText" +
                        ", companyName=$companyName" +
                        ", profileImageUrl=██" +
                        ", status=$status" +
                        ", workflowName=$workflowName" +
                        ", workflowId=$workflowId" +
                        ")"
            }
        }
    }

    /**
     * Printing each list calls every element's toString, so the masked output of both item types
     * carries through.
     */
    override fun toString(): String {
        return "Approvals(" +
            "historicalPassOrPermit=$historicalPassOrPermit, " +
            "pendingPassOrPermit=$pendingPassOrPermit" +
            ")"
    }
}
