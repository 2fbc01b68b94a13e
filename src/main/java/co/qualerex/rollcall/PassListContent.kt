/*
 * Renders an account's passes as a roll-call list bound to the supplied LazyListState, with the
 * flag-change and select callbacks forwarded to the rows. The list's modifier also carries a
 * semantics block built from the companion function.
 */
package co.qualerex.rollcall

import F0.u_2
import J.V_2
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

private class PassListContent(private val listState: LazyListState, private val onFlagChange: (String?, Boolean) -> Unit, private val onSelect: (String) -> Unit) {
    @Composable
    fun content(account: RollCallState.Account) {
        // The true argument to semantics is mergeDescendants, so the children's semantics are
        // merged into the list's node.
        showRollCallList(
            account.passes, listState, onFlagChange, onSelect,
            V_2.l(Modifier, 0.0f, 1, null).semantics(true, Companion::tagPassList)
        )
    }

    companion object {
        /**
         * Fills in the list's semantics by handing the receiver and the string RollCallPassList to
         * u_2.O.
         */
        private fun tagPassList(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
            u_2.O(semanticsPropertyReceiver, "RollCallPassList")
        }
    }
}
