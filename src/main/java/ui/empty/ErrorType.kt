package ui.empty

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Kind of failure an EmptyNotice explains. */
sealed class ErrorType {
    object Network : ErrorType()
    object Unknown : ErrorType()
}

/** Shows this exception as a full notice with a reload button that calls [onRetry]. */
@Composable
fun Exception.showException(onRetry: () -> Unit, modifier: Modifier = Modifier) {
    EmptyNotice(this, onRetry, modifier)
}
