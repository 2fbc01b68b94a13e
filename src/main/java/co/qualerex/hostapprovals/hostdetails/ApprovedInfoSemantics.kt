package co.qualerex.hostapprovals.hostdetails

import F0.SemanticsPropertyReceiver
import F0.u_2

// Semantics block that sets the "approvedInfo" value on the node
internal object ApprovedInfoSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Stateless singleton, so one instance serves every node that applies it.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        u_2.O(semantics, "approvedInfo")
    }
}
