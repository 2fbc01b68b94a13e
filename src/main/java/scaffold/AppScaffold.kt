/*
 * Builds the app's Material 3 screen frames in Compose. AppScaffold wraps Scaffold with the
 * theme's surface colour, an optional default top bar and a snackbar host that exists only when a
 * SnackbarHostState is given. BasicTopAppBar and TopBar draw a bar with only an up arrow and
 * optional actions, using the same arrow icon and theme colours.
 */
package scaffold

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.snackbar.CustomSnackbarHost
import theme.SurfaceColor
import theme.TextPrimary

/**
 * A screen: a top bar ([topBar], or a bar with [title] and an up arrow when an up action is given),
 * the app's snackbars from [snackbarHostState], and [content] padded clear of both.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScaffold(
    title: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    onUpClick: (() -> Unit)? = null,
    snackbarHostState: SnackbarHostState? = null,
    topBar: (@Composable () -> Unit)? = null,
    onNavigationClick: (() -> Unit)? = null,
    onBackPress: (() -> Unit)? = null,
    contentWindowInsets: WindowInsets = ScaffoldDefaults.contentWindowInsets,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Three parameters can supply the up action, and the first non-null one wins. For example,
    // with onUpClick null and both others set, the arrow calls onNavigationClick and onBackPress
    // is ignored.
    val onUp = onUpClick ?: onNavigationClick ?: onBackPress
    Scaffold(
        modifier = modifier,
        topBar = topBar ?: {
            // A caller's topBar replaces this default bar outright, so title and the up action
            // then draw nothing here. With neither a title nor an up action, the default bar slot
            // stays empty and no bar shows.
            if (title != null || onUp != null) {
                TopAppBar(
                    title = title ?: {},
                    navigationIcon = {
                        if (onUp != null) {
                            // The arrow appears only when there is an up action, so a bar with
                            // only a title has no navigation icon.
                            IconButton(onClick = onUp) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = SurfaceColor,
                        titleContentColor = TextPrimary,
                        navigationIconContentColor = TextPrimary,
                    ),
                )
            }
        },
        snackbarHost = { snackbarHostState?.let { CustomSnackbarHost(it) } },
        containerColor = SurfaceColor,
        contentWindowInsets = contentWindowInsets,
        content = content,
    )
}

/** A top bar with only an up arrow, and [actions] at its end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BasicTopAppBar(onUpClick: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    // Unlike AppScaffold's default bar, this bar always has an arrow, and it sets the action icon
    // colour in place of a title colour because its title is empty.
    TopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onClick = onUpClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = SurfaceColor,
            navigationIconContentColor = TextPrimary,
            actionIconContentColor = TextPrimary,
        ),
    )
}

/** A top bar with only an up arrow that calls [onClick]. */
@Composable
fun TopBar(onClick: () -> Unit) = BasicTopAppBar(onUpClick = onClick)
