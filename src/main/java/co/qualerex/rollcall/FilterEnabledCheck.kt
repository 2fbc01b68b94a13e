package co.qualerex.rollcall

import androidx.compose.foundation.lazy.LazyListState

// True while the list is scrolled to (near) its top.
private class FilterEnabledCheck(private val listState: LazyListState) : () -> Boolean {
    override fun invoke(): Boolean {
        // Offset is in pixels: item 0 scrolled by 99 counts as top, 100 does not.
        return listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < 100
    }
}
