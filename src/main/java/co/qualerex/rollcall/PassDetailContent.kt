/*
 * Composable wrapper that shows the site selection for one account's sites and forwards the
 * flag-change and dismiss callbacks unchanged.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.Composable

private class PassDetailContent(private val account: RollCallState.Account, private val onFlagChange: (String?, Boolean) -> Unit, private val onDismiss: () -> Unit) {
    @Composable
    fun content() {
        siteSelectionContent(account.sites, onFlagChange, onDismiss)
    }
}
