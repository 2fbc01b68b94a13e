/*
 * Thin Compose wrappers for screens. One gives a Material 3 top app bar with an up arrow, and the
 * other forwards a loading spinner from the loading package under this package's name.
 */
package ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A Material 3 top app bar with an up arrow that calls [onUpClick]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MaterialTopAppBar(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    onUpClick: () -> Unit,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(),
) {
    // The navigation icon is present in every case, and the title slot and colours pass straight
    // through to TopAppBar.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onUpClick) {
                // The auto-mirrored arrow flips in right-to-left layouts. No content description
                // is set.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        colors = colors,
    )
}

/** The loading spinner (package loading) under the name some screens use. */
@Composable
fun LoadingIndicator(isLoading: Boolean, modifier: Modifier = Modifier) = loading.LoadingIndicator(isLoading, modifier)
