/*
 * Draws a visitor type as a coloured, rounded, single-line label in one of three sizes. The
 * list-item overload passes the item's name and colour to the title-and-colour overload. That
 * overload chooses padding, text size and corner radius from the style. It then layers decoration,
 * clipping, background and an optional click handler onto the caller's modifier, and centres the
 * title in a Box.
 */
package co.qualerex.checkin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.draw.clip
import co.qualerex.domain.VisitorTypeColor
import model.VisitorTypeListItem
import theme.defaultPlatformTextStyle
import ui.Decoration
import ui.decorate

/**
 * Convenience overload for list items; only the name and colour of the item are used.
 */
@Composable
fun VisitorTypeBadge(
    visitorType: VisitorTypeListItem,
    modifier: Modifier = Modifier.Companion,
    style: VisitorTypeBadgeStyle = VisitorTypeBadgeStyle.Default,
    onClick: (() -> Unit)? = null
) {
    VisitorTypeBadge(
        title = visitorType.name,
        color = visitorType.color,
        modifier = modifier,
        style = style,
        onClick = onClick
    )
}

@Composable
fun VisitorTypeBadge(
    title: String,
    color: VisitorTypeColor,
    modifier: Modifier = Modifier,
    style: VisitorTypeBadgeStyle = VisitorTypeBadgeStyle.Default,
    onClick: (() -> Unit)? = null
) {

    // The config is remembered with style as its key, so it is rebuilt only when the style
    // changes, not when the title or colour does.
    val config = remember(style) {
        // This when is an expression with no else branch, so it must cover every style; adding a
        // style means adding a case here.
        when (style) {
            // Default is the smallest size: 12sp text, 5dp by 4dp padding, 2dp corners.
            VisitorTypeBadgeStyle.Default -> {
                BadgeConfig(
                    padding = PaddingValues(
                        horizontal = 5.dp,
                        vertical = 4.dp,
                    ),
                    textStyle = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        platformStyle = defaultPlatformTextStyle(),
                    ),
                    shape = RoundedCornerShape(2.dp)
                )
            }

            // Compact uses 18sp text, 12dp by 6dp padding and 4dp corners.
            VisitorTypeBadgeStyle.Compact -> {
                BadgeConfig(
                    padding = PaddingValues(
                        horizontal = 12.dp,
                        vertical = 6.dp
                    ),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        platformStyle = defaultPlatformTextStyle()
                    ),
                    shape = RoundedCornerShape(4.dp)
                )
            }

            // Large uses 28sp text, and its vertical padding of 32dp is larger than its horizontal
            // 24dp.
            VisitorTypeBadgeStyle.Large -> {
                BadgeConfig(
                    padding = PaddingValues(
                        horizontal = 24.dp,
                        vertical = 32.dp
                    ),
                    textStyle = TextStyle(
                        fontSize = 28.sp,
                        fontWeight = FontWeight.SemiBold,
                        platformStyle = defaultPlatformTextStyle()
                    ),
                    shape = RoundedCornerShape(6.dp)
                )
            }
        }
    }

    // Modifiers apply in order, so the clip comes before the background and the colour fills only
    // the rounded shape.
    val backgroundModifier = modifier
        .decorate(Decoration.Default)
        .clip(config.shape)
        .background(
            Color(color.background)
        )
    // Click handling is added only when a handler is given, so a badge with no handler has no
    // click behaviour. It comes after the clip, so its touch feedback stays within the rounded
    // shape.
    val clickModifier = if (onClick != null) backgroundModifier.clickable(onClick = onClick) else backgroundModifier

    Box(
        modifier = clickModifier,
        contentAlignment = Alignment.Center
    ) {
        // Padding sits on the text inside the coloured box, so the background extends under it;
        // long titles are cut to one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier.Companion.padding(config.padding),
            color = Color(color.foreground),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = config.textStyle,
        )
    }
}
