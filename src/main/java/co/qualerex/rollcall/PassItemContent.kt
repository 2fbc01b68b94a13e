/*
 * Composable that draws the pass at a given list index as a roll-call row, passing the flag-change
 * and select callbacks through.
 */
package co.qualerex.rollcall

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class PassItemContent(private val passes: List<RollCallState.Account.Pass>, private val onFlagChange: (String?, Boolean) -> Unit, private val onSelect: (String) -> Unit) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun content(itemScope: LazyItemScope, i: Int) {
        // animateItemPlacement is available only inside LazyItemScope, hence the with block. It
        // animates rows moving to new positions and only takes effect when list items have keys.
        RollCallPassRow(passes[i], onFlagChange, onSelect, with(itemScope) { Modifier.animateItemPlacement() })
    }
}
