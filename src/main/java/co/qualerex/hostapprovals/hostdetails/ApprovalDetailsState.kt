package co.qualerex.hostapprovals.hostdetails

import co.qualerex.domain.VisitorTypeColor
import interval.ActiveInterval
import java.time.Instant
import okhttp3.HttpUrl

/**
 * Represents the UI state of the ApprovalDetails screen.
 * Contains all data needed to render the approval request details view.
 *
 * @param pass Represents the pass being reviewed
 * @param event Represents the event associated with the pass
 * @param message Message entered by the user
 * @param isLoading Loading approval details data flag
 * @param isSubmitting Loading approve or deny approval action flag
 * @param isSendingMessage Loading flag for sending a message
 * @param error Error received, if any
 */
data class ApprovalDetailsState(
    val pass: Pass? = null,
    val event: ApprovalEvent? = null,
    val message: String = "",
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val isSendingMessage: Boolean = false,
    val error: Error? = null,
) {
    /**
     * Exception does not override equals, so two Error values are equal only when they wrap the
     * same exception instance. A new failure with the same message still counts as a change of
     * state.
     */
    data class Error(val exception: Exception)

    /**
     * toString below is written by hand, so a field added here shows up in logs only if it is
     * added there too, masked if personal.
     */
    data class Pass(
        val id: String,
        val firstName: String,
        val lastName: String,
        val email: String?,
        val mobile: String?,
        val siteName: String,
        val companyName: String?,
        val profileImageUrl: HttpUrl?,
        // None for a pass of the roll call, which holds no approval.
        val status: ApprovalStatus?,
        val visitorType: VisitorType,
        val acceptedOrRejectedDetailsStatus: AcceptedOrRejectedStatus?,
        val isAutoExpired: Boolean?,
    ) {
        // Personal details are masked.
        override fun toString(): String =
            "Pass(id=$id, firstName=\u2588\u2588, lastName=\u2588\u2588, email=\u2588\u2588, mobile=\u2588\u2588, siteName=" +
                "$siteName, companyName=$companyName, profileImageUrl=\u2588\u2588, status=$status, visitorType=$visitorType" +
                ", acceptedOrRejectedDetailsStatus=$acceptedOrRejectedDetailsStatus, isAutoExpired=$isAutoExpired)"

        /**
         * Sealed, so every when over it must cover all seven cases. Only Pending and Active carry
         * instants; the rest carry an ActiveInterval.
         */
        sealed interface ApprovalStatus {
            data class Pending(
                val instant: Instant,
                val endInstant: Instant?,
            ) : ApprovalStatus

            data class Active(
                val instant: Instant,
                val approvalInstant: Instant,
            ) : ApprovalStatus

            data class Rejected(val activeInterval: ActiveInterval) : ApprovalStatus
            data class Expired(val activeInterval: ActiveInterval) : ApprovalStatus
            data class AutoRejected(val activeInterval: ActiveInterval) : ApprovalStatus
            data class CheckedOut(val activeInterval: ActiveInterval) : ApprovalStatus
            data class CancelRequest(val activeInterval: ActiveInterval) : ApprovalStatus
        }

        /**
         * A null status on Pass means the source gave none, which differs from Unset.
         */
        sealed interface AcceptedOrRejectedStatus {
            object Unset : AcceptedOrRejectedStatus
            object Approved : AcceptedOrRejectedStatus
            object Rejected : AcceptedOrRejectedStatus
        }

        data class VisitorType(
            val id: String,
            val name: String,
            val color: VisitorTypeColor,
        )
    }
}
