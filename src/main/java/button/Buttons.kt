/*
 * The text buttons here all go through AppButton, which resolves colours from explicit arguments
 * or the style, dims them when disabled, and draws a clickable Surface holding a row with an
 * optional icon and single-line text. PrimaryButton and the titled ActionButton forward to it with
 * fixed styles; the icon ActionButton draws a tinted IconButton instead.
 */
package button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.compose.button.IconPosition
import co.qualerex.compose.button.Style
import theme.AccentColor
import theme.AppShapes
import theme.LinkColor
import theme.OnAccentColor

/**
 * The app's button. Wide fills the width; Link draws only the text; colours not given follow the
 * style (accent fill with light text, or accent text on nothing for a link).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: Style = Style.App,
    enabled: Boolean = true,
    fontSize: TextUnit = 16.sp,
    @DrawableRes icon: Int? = null,
    iconPosition: IconPosition = IconPosition.START,
    iconColor: Color? = null,
    textColor: Color? = null,
    contentColor: Color? = null,
    containerColor: Color? = null,
    backgroundColor: Color? = null,
    underline: Boolean = false,
    border: BorderStroke? = null,
    onLongClick: (() -> Unit)? = null,
) {
    val isLink = style == Style.Link
    // backgroundColor wins over containerColor, then the style's default, so a Link given neither
    // is transparent.
    val background = backgroundColor ?: containerColor ?: if (isLink) Color.Transparent else AccentColor
    // textColor likewise wins over contentColor; the result also tints the icon unless iconColor
    // is set.
    val content = textColor ?: contentColor ?: if (isLink) LinkColor else OnAccentColor
    // Disabled colours keep 38% of their own alpha, so a colour at alpha 0.5 becomes 0.19.
    val alpha = if (enabled) 1f else 0.38f
    // clip comes before combinedClickable so the press ripple follows the button shape; heightIn
    // keeps a touch target of at least 48dp.
    Surface(
        modifier = (if (style == Style.Wide) modifier.fillMaxWidth() else modifier)
            .heightIn(min = 48.dp)
            .clip(AppShapes.button)
            .combinedClickable(enabled = enabled, role = Role.Button, onLongClick = onLongClick, onClick = onClick),
        shape = AppShapes.button,
        color = background.copy(alpha = background.alpha * alpha),
        contentColor = content.copy(alpha = content.alpha * alpha),
        border = border,
    ) {
        // spacedBy with CenterHorizontally centres icon and text within a wide button and keeps
        // 8dp between them.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (icon != null && iconPosition == IconPosition.START) {
                // The icon has no content description, so the text alone labels the button for
                // accessibility.
                Icon(painterResource(icon), contentDescription = null, Modifier.size(20.dp), tint = iconColor ?: content)
            }
            // The text takes its colour from the Surface's contentColor; a long title is cut to
            // one line with an ellipsis.
            Text(
                text = text,
                fontSize = fontSize,
                textDecoration = if (underline) TextDecoration.Underline else null,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** The filled main action of a screen. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, style: Style = Style.App) {
    // Passes no colours, so the fill is the accent unless style is Link.
    AppButton(text = text, onClick = onClick, modifier = modifier, style = style)
}

/** A text button for a notice or header action. */
@Composable
fun ActionButton(title: String, onClick: () -> Unit, modifier: Modifier = Modifier, style: Style = Style.Wide) {
    // Defaults to Wide, so it fills the available width.
    AppButton(text = title, onClick = onClick, modifier = modifier, style = style)
}

/** An icon-only action button; [style] is Style.Icon wherever it is used. */
@Composable
fun ActionButton(@DrawableRes icon: Int, onClick: () -> Unit, modifier: Modifier = Modifier, style: Style = Style.Icon) {
    // IconButton gives the icon its own touch target and ripple; the tint is AccentColor whatever
    // the state.
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(painterResource(icon), contentDescription = null, tint = AccentColor)
    }
}
