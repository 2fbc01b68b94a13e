package loading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import modifiers.disableInput
import theme.AccentColor

/** A spinner centred in the space, shown only while [isLoading]. */
@Composable
fun LoadingIndicator(isLoading: Boolean, modifier: Modifier = Modifier) {
    if (!isLoading) return
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AccentColor)
    }
}

/** While [isLoading], dims the content under it, takes its touches and shows a spinner. */
@Composable
fun LoadingOverlay(isLoading: Boolean, modifier: Modifier = Modifier) {
    if (!isLoading) return
    LoadingIndicator(true, modifier.background(Color(0x66FFFFFF)).disableInput())
}
