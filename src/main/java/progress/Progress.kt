package progress

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// The loading overlay (package loading) under the names some screens use.

@Composable
fun LoadingOverlay(isLoading: Boolean, modifier: Modifier = Modifier) = loading.LoadingOverlay(isLoading, modifier)

@Composable
fun ProgressOverlay(isLoading: Boolean, modifier: Modifier = Modifier) = loading.LoadingOverlay(isLoading, modifier)
