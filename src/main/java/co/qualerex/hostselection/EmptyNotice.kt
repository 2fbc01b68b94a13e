/*
 * Builds a centred empty-state block by stacking caller-supplied slots for an icon, a title, a
 * message and an optional action. NoResultsEmptyNotice fills those slots from string and drawable
 * resources. When showAction is true it also adds a search-all-hosts button that calls onClick. It
 * makes the whole block scroll vertically, so it still works when there is little height.
 */
package co.qualerex.hostselection

import co.qualerex.R

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import buttons.TextActionButton
import theme.AccentText
import theme.ButtonBackground
import theme.appShapes

/**
 * The slots are laid out top to bottom with fixed gaps: 16dp after the icon and 8dp after the
 * title. The 16dp gap before the action is added only when action is non-null, so a missing action
 * leaves no empty space at the bottom.
 */
@Composable
fun InlineEmptyNotice(
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    message: @Composable () -> Unit,
    action: (@Composable () -> Unit)? = null,
    containerColor: Color = Color.Transparent,
) {
    // The caller's modifier goes first, so its constraints wrap everything. The background is
    // applied before the padding, so containerColor also fills the 36dp side and 24dp top and
    // bottom insets.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(containerColor)
            .padding(start = 36.dp, top = 24.dp, end = 36.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        icon()
        Spacer(Modifier.height(16.dp))
        title()
        Spacer(Modifier.height(8.dp))
        message()
        if (action != null) {
            Spacer(Modifier.height(16.dp))
            action()
        }
    }
}

@Composable
fun NoResultsEmptyNotice(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    showAction: Boolean = false
) {
    // A null lambda, rather than an empty one, is what makes InlineEmptyNotice skip the action and
    // its spacer. With showAction true and no onClick, the button uses the no-op default.
    val action: (@Composable () -> Unit)? = if (showAction) {
        {
            // The test tag lets UI tests find this button by its tag.
            TextActionButton(
                text = stringResource(R.string.search_all_hosts),
                onClick = onClick,
                modifier = Modifier
                    .clip(appShapes.button)
                    .testTag("searchAllHostsButton"),
                fontSize = 14.sp,
                textColor = AccentText,
                backgroundColor = ButtonBackground,
            )
        }
    } else null

    // verticalScroll wraps the caller's modifier before InlineEmptyNotice adds width, background
    // and padding. The padding and background therefore scroll with the content.
    InlineEmptyNotice(
        icon = {
            Image(
                painter = painterResource(R.drawable.no_results),
                contentDescription = null,
                modifier = Modifier.size(80.dp),
            )
        },
        modifier = modifier.verticalScroll(rememberScrollState()),
        title = { Text(text = stringResource(R.string.no_results_title)) },
        message = { Text(text = stringResource(R.string.no_results_message)) },
        action = action,
    )
}
