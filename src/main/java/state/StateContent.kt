package state

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

/**
 * Shows [data] when there is some; else the error; else, while loading, [placeholderData] dimmed
 * under a progress bar.
 */
@Composable
fun <D, E> StateContent(
    data: D?,
    placeholderData: D,
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    error: E?,
    content: @Composable (D) -> Unit,
    errorContent: @Composable (E) -> Unit,
    onRefresh: () -> Unit,
) {
    Box(modifier) {
        when {
            data != null -> content(data)
            error != null -> errorContent(error)
            else -> Box(Modifier.alpha(0.3f)) { content(placeholderData) }
        }
        if (isLoading) LinearProgressIndicator(Modifier.align(Alignment.TopCenter))
    }
}
