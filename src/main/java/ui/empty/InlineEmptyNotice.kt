/*
 * Draws a centered empty-state card. EmptyNotice turns plain strings and a drawable ID into
 * composable slots and passes them to EmptyNoticeContent, which stacks them in a column. A null
 * title or action label becomes a null slot, so that block and its spacer are left out. The title
 * and message are wrapped in a provided text style, so plain Text calls inside the slots get their
 * color and centering without styling themselves.
 */
package ui.empty

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import button.ActionButton

import co.qualerex.compose.button.Style

import theme.AppShapes
import theme.AppTypography
import theme.LightSurface

/**
 * An empty-state notice with an illustration, an optional title and an optional action button.
 *
 * @param iconRes Resource ID of the illustration drawable
 * @param modifier Modifier applied to the notice container
 * @param title Optional title text
 * @param message Supporting description text
 * @param actionLabel Optional button label
 * @param onAction Callback when button is clicked
 * @param isDark Whether to use dark mode styling
 */
@Composable
fun EmptyNotice(
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
    isDark: Boolean = false,
) {
    // The image has a null content description, so accessibility services skip it and only the
    // text is announced.
    EmptyNoticeContent(
        icon = {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )
        },
        modifier = modifier,
        title = title?.let { titleText ->
            {
                Text(text = titleText)
            }
        },
        message = {
            Text(text = message)
        },
        action = actionLabel?.let { label ->
            {
                // onAction is only wired up inside this lambda, so when actionLabel is null a
                // supplied onAction is never used.
                ActionButton(
                    title = label,
                    onClick = onAction,
                    style = Style.Wide
                )
            }
        },
        isDark = isDark
    )
}

/**
 * Slot-based layout that accepts any composables; isDark switches the card to a black background
 * and the text to a plain white centered style in place of the theme typography.
 */
@Composable
fun EmptyNoticeContent(
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    title: @Composable (() -> Unit)? = null,
    message: @Composable () -> Unit,
    action: (@Composable () -> Unit)? = null,
    isDark: Boolean = false,
) {
    // The card fills the width and is at least 225 dp tall; background comes before padding, so
    // the padding lies inside the colored, shaped area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 225.dp)
            .background(if (isDark) Color.Black else LightSurface, AppShapes.card)
            .padding(start = 16.dp, top = 48.dp, end = 16.dp, bottom = 56.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon()
        
        Spacer(modifier = Modifier.height(16.dp))
        
        title?.let {
            ProvideTextStyle(
                if (isDark) TextStyle(color = Color.White, textAlign = TextAlign.Center)
                else AppTypography.title.copy(textAlign = TextAlign.Center)
            ) {
                it()
            }
            // This 6 dp gap belongs to the title, so a notice without a title goes straight from
            // the 16 dp icon gap to the message.
            Spacer(modifier = Modifier.height(6.dp))
        }
        
        ProvideTextStyle(
            if (isDark) TextStyle(color = Color.White, textAlign = TextAlign.Center)
            else AppTypography.body.copy(textAlign = TextAlign.Center)
        ) {
            message()
        }
        
        action?.let {
            // The spacer sits inside the let, so no trailing gap is added when there is no action
            // and the 56 dp bottom padding ends the card.
            Spacer(modifier = Modifier.height(16.dp))
            it()
        }
    }
}
