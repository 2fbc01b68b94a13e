/*
 * Pairs a pass id with the approval action taken on it.
 */
package app.pass.history

import co.qualerex.hostapprovals.ApprovalAction

internal data class ApprovalNotificationEvent(
    val passId: String,
    val action: ApprovalAction,
)
