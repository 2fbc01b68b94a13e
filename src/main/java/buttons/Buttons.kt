/*
 * Each wrapper passes its own subset of parameters to button.AppButton and leaves the rest at
 * AppButton's defaults, so colours not given follow the style.
 */
package buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.compose.button.Style

// The app's button (button.AppButton) under the names and parameters some screens use.

@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: Style = Style.App,
    contentColor: Color? = null,
    containerColor: Color? = null,
    hasBorder: Boolean = false,
) {
    // hasBorder draws a 1dp outline in the content colour, or in the theme's BorderColor when no
    // content colour is given.
    button.AppButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        style = style,
        contentColor = contentColor,
        containerColor = containerColor,
        border = if (hasBorder) BorderStroke(1.dp, contentColor ?: theme.BorderColor) else null,
    )
}

/**
 * The only wrapper that passes onLongClick; its backgroundColor and textColor take precedence over
 * any container or content colour in AppButton.
 */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    style: Style = Style.App,
    backgroundColor: Color? = null,
    textColor: Color? = null,
) {
    button.AppButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        style = style,
        backgroundColor = backgroundColor,
        textColor = textColor,
        onLongClick = onLongClick,
    )
}

/**
 * Takes no modifier, so callers cannot size or pad it; the default Wide style fills the width.
 */
@Composable
fun StyledButton(text: String, onClick: () -> Unit, style: Style = Style.Wide) {
    button.AppButton(text = text, onClick = onClick, style = style)
}

@Composable
fun TextActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    textColor: Color? = null,
    backgroundColor: Color? = null,
) {
    // Fixed to the Link style: no fill unless backgroundColor is given, and the link colour unless
    // textColor is.
    button.AppButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        style = Style.Link,
        fontSize = fontSize,
        textColor = textColor,
        backgroundColor = backgroundColor,
    )
}
