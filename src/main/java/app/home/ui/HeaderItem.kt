/*
 * Draws a full-width white header row with a single-line, ellipsized title, followed by an
 * optional text button and an optional icon button. Placeholder state, read through isPlaceholder
 * inside composed modifiers, changes the layout. The title takes the leftover width only once the
 * content is real, and the icon keeps its slot but stays invisible. The button's label comes from
 * HeaderItemSingletons.
 */
package app.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import button.ActionButton
import co.qualerex.compose.button.Style
import placeholder.PlaceholderStyle
import placeholder.isPlaceholder
import placeholder.placeholder
import theme.HeaderTextStyles

/**
 * The opt-in is needed for LocalMinimumInteractiveComponentEnforcement, an experimental Material 3
 * API used below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HeaderItem(
    text: String,
    modifier: Modifier = Modifier,
    showButton: Boolean = false,
    iconRes: Int? = null,
    onIconClick: () -> Unit = {},
    onButtonClick: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            // Takes the remaining width only once real content is shown
            modifier = Modifier
                .padding(vertical = 8.dp)
                .composed { if (!isPlaceholder()) weight(1f) else this }
                .placeholder(PlaceholderStyle.text()),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = HeaderTextStyles.titleStyle(),
        )
        // The 8dp gap before the trailing controls appears only when at least one of them is
        // shown, so a bare title has no trailing space.
        if (showButton || iconRes != null) {
            Spacer(Modifier.width(8.dp))
        }
        // The trailing controls sit in their own row and are spaced 8dp apart when both the button
        // and the icon are present.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showButton) {
                // Turning enforcement off stops Material 3 from enlarging the clickable Surface to
                // the minimum touch target size, so the button stays as small as its padded label.
                CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                    Surface(
                        onClick = onButtonClick,
                        shape = RoundedCornerShape(6.dp),
                        content = HeaderItemSingletons.headerTitleLambda,
                    )
                }
            }
            if (iconRes != null) {
                // The icon is tagged iconButton for tests and capped at 200dp wide. Alpha 0 keeps
                // its space in the layout while placeholders show, so the row does not shift when
                // the content loads.
                ActionButton(
                    iconRes,
                    onIconClick,
                    Modifier
                        .semantics { testTag = "iconButton" }
                        .widthIn(max = 200.dp)
                        // Hidden while a placeholder is shown
                        .composed { if (isPlaceholder()) alpha(0f) else this },
                    style = Style.Icon,
                )
            }
        }
    }
}
