package co.qualerex.hostapprovals.hostdetails

import F0.SemanticsPropertyReceiver
import F0.u_2

// Semantics block that sets the "siteInfo" value on the node
internal object SiteInfoSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Stateless singleton, so one instance serves every node that applies it.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        u_2.O(semantics, "siteInfo")
    }
}
