/*
 * Renders a day's header row: a one-line title and a dimmed subtitle separated by a dot, with an
 * overflow icon at the right that opens a dropdown of actions. DayHeader owns the only state, a
 * remembered flag saying whether the menu is open. Tapping the icon sets the flag to true.
 * Dismissing the menu or picking any entry sets it back to false, and an entry then calls the
 * matching caller callback. DayHeaderItemMenu holds no state of its own: it gets the flag and the
 * callbacks, and it shows the edit and clear entries only when canEdit is true.
 */
package week.header

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.res.ResourceIds
import app.icons.IconResIds
import compose.menu.MenuItem
import placeholder.PlaceholderDefaults
import placeholder.autoPlaceholder
import placeholder.hideIfPlaceholder
import theme.AppTypography
import theme.headerIconTint
import theme.menuIconTint

@Composable
fun DayHeader(
    title: String,
    subtitle: String,
    canEdit: Boolean,
    onEditClick: () -> Unit,
    onClearClick: () -> Unit,
    onViewWhoIsInClick: () -> Unit,
        modifier: Modifier = Modifier
) {
    // The menu starts closed, and remember keeps the flag across recompositions; it is lost when
    // DayHeader leaves the composition.
    val editMenuOpen = remember() {
        mutableStateOf(false)
    }
    Row(
        modifier
            .fillMaxWidth()
            .background(color = Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text group all the width the icon Box leaves free, so a long title
        // or subtitle is cut with an ellipsis instead of pushing the icon out of the row.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 18.dp)
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.autoPlaceholder(PlaceholderDefaults.text),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.body
            )
            // The separator dot uses the same 0.48 alpha as the subtitle, so both read as
            // secondary to the title.
            Image(
                painterResource(IconResIds.dot),
                modifier = Modifier.clip(CircleShape).alpha(0.48f).hideIfPlaceholder(),
                contentDescription = null,
                colorFilter = ColorFilter.tint(headerIconTint),
            )
            Text(
                text = subtitle,
                modifier = Modifier.alpha(0.48f).autoPlaceholder(PlaceholderDefaults.text),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.body
            )
        }
        Box(
            modifier = Modifier.padding(end = 16.dp)
        ) {
            // The ripple is unbounded with a 24dp radius, so the touch feedback can spread past
            // the icon's own bounds; the test tag lets UI tests find and click the icon.
            Image(
                painter = painterResource(IconResIds.more),
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 24.dp),
                        onClick = { editMenuOpen.value = true }
                    )
                    .testTag("menuIcon")
                    .hideIfPlaceholder(),
                contentDescription = null
            )
            // Each entry's wrapper clears editMenuOpen before it forwards the call; without that
            // step the dropdown would stay expanded after a choice. The location entry forwards to
            // onViewWhoIsInClick.
            DayHeaderItemMenu(
                modifier = Modifier.testTag("menu"),
                expanded = editMenuOpen.value,
                onEditClick = {
                    editMenuOpen.value = false
                    onEditClick()
                },
                onClearClick = {
                    editMenuOpen.value = false
                    onClearClick()
                },
                onViewLocationClick = {
                    editMenuOpen.value = false
                    onViewWhoIsInClick()

                },
                onDismiss = { editMenuOpen.value = false },
                canEdit = canEdit
            )
        }
    }
}

/**
 * Draws the dropdown from the expanded flag passed in; onDismiss is called when the menu is
 * dismissed without a choice.
 */
@Composable
private fun DayHeaderItemMenu(
    expanded: Boolean,
    onEditClick: () -> Unit,
    onClearClick: () -> Unit,
    onViewLocationClick: () -> Unit,
    onDismiss: () -> Unit,
    canEdit: Boolean,
    modifier: Modifier = Modifier
) {
    DropdownMenu(expanded, onDismiss, modifier) {
        // When canEdit is false only the last entry is shown, so the menu always has at least one
        // item.
        if (canEdit) {
            MenuItem(
                modifier = Modifier.testTag("edit"),
                icon = IconResIds.edit,
                title = stringResource(ResourceIds.reschedule),
                onClick = onEditClick,
                tint = menuIconTint,
            )
            MenuItem(
                modifier = Modifier.testTag("clear"),
                icon = IconResIds.clear,
                title = stringResource(ResourceIds.clear),
                onClick = onClearClick,
                tint = menuIconTint,
            )
        }
        // This entry is added whatever canEdit is, and its test tag stays fixed so tests can find
        // it in both cases.
        MenuItem(
            modifier = Modifier.testTag("viewTeamLocation"),
            icon = IconResIds.location,
            title = stringResource(ResourceIds.viewJobFenleTro),
            onClick = onViewLocationClick,
            tint = menuIconTint,
        )
    }
}
