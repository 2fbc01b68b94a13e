package content

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import refresh.PullRefreshContainer
import refresh.RefreshState

/**
 * Content that loads: [content] of [placeholder] until [data] is there, then [emptyContent] when
 * [isEmpty], else [content] of [data]; [errorContent] of [error] while there is no data. A pull
 * calls [onRefresh].
 */
@Composable
fun <T, E> LoadableContent(
    data: T?,
    placeholder: T,
    modifier: Modifier = Modifier,
    isEmpty: Boolean,
    isFiltered: Boolean,
    error: E?,
    content: @Composable (T) -> Unit,
    emptyContent: @Composable () -> Unit,
    errorContent: @Composable E.() -> Unit,
    onRefresh: () -> Unit,
) {
    val refreshState = remember { RefreshState(false) }
    PullRefreshContainer(refreshState, modifier, onRefresh = onRefresh, enabled = data != null || error != null) {
        Box {
            when {
                data == null && error != null -> error.errorContent()
                data == null -> content(placeholder)
                isEmpty -> emptyContent()
                else -> content(data)
            }
        }
    }
}
