package scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** How a full screen looks behind its content. */
data class ScaffoldAppearance(val backgroundColor: Color)

/** Whether the content keeps clear of the system bars. */
data class ScaffoldOptions(val avoidSystemBars: Boolean) {
    companion object {
        fun standard() = ScaffoldOptions(avoidSystemBars = true)
    }
}

/** A full screen without a top bar: [appearance]'s background, content inside the safe area. */
@Composable
fun ScreenScaffold(
    appearance: ScaffoldAppearance,
    modifier: Modifier = Modifier,
    options: ScaffoldOptions = ScaffoldOptions.standard(),
    content: @Composable () -> Unit,
) {
    Box(
        modifier
            .background(appearance.backgroundColor)
            .let { if (options.avoidSystemBars) it.windowInsetsPadding(WindowInsets.safeDrawing) else it },
    ) {
        content()
    }
}
