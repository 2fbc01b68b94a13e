/*
 * Wraps Material 3's TopAppBar with a fixed back arrow as its navigation icon and the app's own
 * colors, and passes the caller's title, modifier and actions straight through.
 */
package components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.SurfaceColor
import theme.TextPrimary

/** A top bar with [title], an up arrow that calls [onNavigationClick], and [actions] at its end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BasicTopAppBar(
    title: @Composable () -> Unit,
    onNavigationClick: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The container uses SurfaceColor, and the title, arrow and action icons all share
    // TextPrimary, so icons passed in as actions take that color unless they set their own.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onNavigationClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = SurfaceColor,
            titleContentColor = TextPrimary,
            navigationIconContentColor = TextPrimary,
            actionIconContentColor = TextPrimary,
        ),
    )
}
