/*
 * Renders a white panel with rounded top corners that holds a title, a scrollable list of sites, a
 * divider and a clear-filter button. It keeps no selection state of its own. Each checked state
 * comes from the sites list, and toggles and clear clicks go straight to the caller's callbacks,
 * so the caller must recompose with updated sites for any change to show.
 */
package co.qualerex.rollcall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.SelectableSiteItem
import co.qualerex.R
import buttons.AppButton
import kotlinx.collections.immutable.ImmutableList
import theme.ButtonContentColor
import theme.DividerColor
import theme.TitleTextColor
import typography.defaultPlatformTextStyle

/**
 * onSiteSelectionToggled is passed unchanged to every list item. An empty sites list leaves only
 * the title, divider and button.
 */
@Composable
internal fun SiteSelectionContent(
    sites: ImmutableList<RollCallState.Account.Site>,
    onSiteSelectionToggled: (siteId: String, isSelected: Boolean) -> Unit,
    onClearFilterClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The background is applied before the padding, so the 24dp vertical padding lies inside the
    // white rounded area rather than outside it.
    Column(
        modifier = modifier
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
            )
            .padding(vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 39dp bottom padding is the only spacing between the title and the first site row.
        Text(
            text = stringResource(R.string.portal_rollcall_select_site),
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 39.dp
            ),
            style = TextStyle(
                color = TitleTextColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                platformStyle = defaultPlatformTextStyle()
            )
        )

        // Lets the list scroll inside a view-based nested scrolling parent.
        LazyColumn(
            modifier = Modifier
                .nestedScroll(rememberNestedScrollInteropConnection())
                .weight(1f, fill = false)
        ) {
            // Keying by site.id keeps each row's identity when the list changes, and ids must be
            // unique, because a lazy list rejects duplicate keys.
            items(
                items = sites,
                key = { site -> site.id }
            ) { site ->
                SelectableSiteItem(
                    id = site.id,
                    name = site.name,
                    checked = site.isSelected,
                    onSelectionToggled = onSiteSelectionToggled
                )
            }
        }

        // The list above is weighted with fill set to false, so it takes only the height left over
        // and the divider and button stay visible below a long list.
        Divider(
            modifier = Modifier.padding(bottom = 16.dp),
            color = DividerColor
        )

        // The button is outlined rather than filled, with a transparent container and a border.
        AppButton(
            text = stringResource(R.string.components_module_clear_site_filter),
            onClick = onClearFilterClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentColor = ButtonContentColor,
            containerColor = Color.Transparent,
            hasBorder = true
        )
    }
}
