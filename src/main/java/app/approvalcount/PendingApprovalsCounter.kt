package app.approvalcount

import co.qualerex.api.ApprovalsService
import okhttp3.HttpUrl

/**
 * Counts the passes waiting for the logged-in host's approval, on the service at instanceUrl, for a
 * user whose approvals are enabled.
 */
class PendingApprovalsCounter(
    private val instanceUrl: HttpUrl,
    private val approvalsService: ApprovalsService,
) {
    suspend fun count(): Int =
        approvalsService.pendingApprovals(instanceUrl.resolve("approvals/pending")!!).size

    suspend fun isEnabled(): Boolean = approvalsService.approvalsEnabled().data.isEnabled
}
