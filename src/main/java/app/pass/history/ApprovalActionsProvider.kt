/*
 * Supplies an ApprovalActions implementation that records navigation targets in an ActionsBuilder.
 * Each method packs its arguments into an args object, converts it to a bundle, and stores the
 * bundle under a fixed ActionKeys entry, so callers never handle the args classes themselves.
 */
package app.pass.history

import app.actions.ActionKeys
import app.builder.ActionsBuilder
import app.hostdetails.PassApprovalDetailsFragmentArgs
import co.qualerex.hostapprovals.ApprovalAction
import co.qualerex.hostapprovals.permitdetails.PermitDetailsArgs

object ApprovalActionsProvider {
    fun createActions(): ApprovalActions {
        return ApprovalActionsImpl()
    }

    private class ApprovalActionsImpl : ApprovalActions {
        /**
         * The action may be null and is passed into the args as it is.
         */
        override fun addApprovalNotification(builder: ActionsBuilder, passId: String, action: ApprovalAction?) {
            builder.put(
                ActionKeys.PASS_DETAILS,
                PassApprovalDetailsFragmentArgs(
                    passId = passId,
                    action = action,
                ).toBundle(),
            )
        }

        override fun addPermitDetails(builder: ActionsBuilder, workflowId: String, id: String) {
            builder.put(
                ActionKeys.PERMIT_DETAILS,
                PermitDetailsArgs(
                    workflowId = workflowId,
                    id = id,
                ).toBundle(),
            )
        }
    }
}
