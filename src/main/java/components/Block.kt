package components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.snackbar.CustomSnackbarHost
import theme.SurfaceColor

/** A screen with a top bar, a bottom bar, the app's snackbars, and [content] padded clear of them. */
@Composable
fun Block(
    topBar: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState? = null,
    bottomBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    Scaffold(
        modifier = modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        snackbarHost = { snackbarHostState?.let { CustomSnackbarHost(it) } },
        containerColor = SurfaceColor,
        content = content,
    )
}
