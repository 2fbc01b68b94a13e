package app.loading

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The loading overlay (package loading) under the name the app screens use. */
@Composable
fun LoadingOverlay(isLoading: Boolean, modifier: Modifier = Modifier) = loading.LoadingOverlay(isLoading, modifier)
