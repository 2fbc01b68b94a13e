package modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

/** Keeps the content inside [shape]. */
fun Modifier.withShape(shape: Shape): Modifier = clip(shape)
