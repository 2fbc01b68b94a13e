/*
 * Wraps content in a pull-to-refresh box whose indicator follows a RefreshState owned by the
 * caller. The container only reads refreshing. onRefresh has to set it to true, and back to false
 * when loading ends. Because refreshing is snapshot state, each change recomposes the container.
 */
package refresh

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Whether the pull-to-refresh indicator shows; observable by composition. */
class RefreshState(refreshing: Boolean) {
    var refreshing by mutableStateOf(refreshing)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PullRefreshContainer(
    state: RefreshState,
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The pull state is rebuilt with the current refreshing value on each recomposition, which
    // keeps the indicator in step with RefreshState.
    val pullState = rememberPullRefreshState(refreshing = state.refreshing, onRefresh = onRefresh)
    // enabled = false turns off the pull gesture only. The indicator still shows while refreshing
    // is true.
    Box(modifier = modifier.pullRefresh(pullState, enabled = enabled)) {
        content()
        // The indicator is placed after the content, so it is drawn on top of it, at the top
        // centre.
        PullRefreshIndicator(state.refreshing, pullState, Modifier.align(Alignment.TopCenter))
    }
}
