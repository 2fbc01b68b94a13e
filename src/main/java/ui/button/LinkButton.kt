/*
 * A text-style button drawn by the shared AppButton in its Link style, with link colours by
 * default.
 */
package ui.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import button.AppButton
import co.qualerex.compose.button.Style

/** A text-only button; [disabledColor] is the text colour while [enabled] is false. */
@Composable
fun LinkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    color: Color = theme.LinkColor,
    disabledColor: Color = theme.InactiveColor,
    enabled: Boolean = true,
) {
    // The colour is picked here rather than by AppButton: color while enabled, disabledColor
    // otherwise. A custom color is therefore not dimmed on its own, and enabled is still passed
    // on.
    AppButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        style = Style.Link,
        enabled = enabled,
        fontSize = fontSize,
        textColor = if (enabled) color else disabledColor,
    )
}
