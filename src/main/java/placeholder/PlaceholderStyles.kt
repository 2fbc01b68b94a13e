package placeholder

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Shapes that placeholders take: a short rounded bar for text, a circle for avatars and icons. */
object PlaceholderType {
    val Text: Shape = RoundedCornerShape(4.dp)
    val Circle: Shape = CircleShape
}

object PlaceholderStyle {
    val Text: Shape = PlaceholderType.Text

    fun text(): Shape = PlaceholderType.Text

    fun standard(): Shape = RoundedCornerShape(8.dp)
}

object PlaceholderDefaults {
    val text: Shape = PlaceholderType.Text
    val style: Shape = RoundedCornerShape(8.dp)
}

/** Under EnablePlaceholders the element is drawn as a placeholder of [shape]; elsewhere as itself. */
fun Modifier.placeholder(shape: Shape): Modifier = autoPlaceholder(shape)

/** Under EnablePlaceholders the element is kept in the layout but not drawn. */
fun Modifier.hideIfPlaceholder(): Modifier = composed { if (isPlaceholder()) alpha(0f) else this }
