/*
 * Rounded-corner shapes shared by the UI, held in one object that two more top-level names also
 * reach. The screen shape rounds only the top corners, leaving the bottom square.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object AppShapes {
    val medium: Shape = RoundedCornerShape(8.dp)
    val large: Shape = RoundedCornerShape(16.dp)
    val card: Shape = RoundedCornerShape(12.dp)
    val screen: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    val button: Shape = RoundedCornerShape(24.dp)
    val thumbnail: Shape = RoundedCornerShape(8.dp)
    val listItem: Shape = RoundedCornerShape(12.dp)
    val placeholder: Shape = RoundedCornerShape(4.dp)
}

/**
 * Both names refer to the same AppShapes object, not to copies.
 */
val appShapes = AppShapes
val shapes = AppShapes

object Rounded {
    val base: Shape = AppShapes.medium
}
