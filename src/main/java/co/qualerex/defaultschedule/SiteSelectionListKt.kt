/*
 * Draws a white sheet with rounded top corners that lists the sites for one weekday under a
 * heading naming that day. A row is checked when the schedule map's entry for that day equals the
 * site's id. Tapping a row only reports that site's id through onSiteSelected, because the list
 * holds no selection of its own, so the check moves only after the caller passes an updated
 * schedule.
 */
package co.qualerex.defaultschedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.R
import app.theme.AppTextStyles
import app.theme.DividerColor
import app.ui.components.SelectableSiteItem
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

@Composable
internal fun SiteSelectionList(
    dayOfWeek: DayOfWeek,
    sites: ImmutableList<DefaultScheduleState.Site>,
    schedule: ImmutableMap<DayOfWeek, String>,
    onSiteSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(
                id = R.string.changes_default_schedule_day_label_2,
                dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            textAlign = TextAlign.Center,
            style = AppTextStyles.heading
        )

        Divider(color = DividerColor)

        LazyColumn {
            items(
                count = sites.size,
                key = { sites[it].id },
                contentType = { null },
            ) {
                val site = sites[it]
                // A day with no entry yields null, so no row is checked.
                val isSelected = schedule[dayOfWeek] == site.id
                // Both toggle arguments are ignored, so tapping an already checked row reports its
                // id again instead of clearing it.
                SelectableSiteItem(
                    id = site.id,
                    name = site.name,
                    checked = isSelected,
                    onSelectionToggled = { _, _ -> onSiteSelected(site.id) }
                )

                // No divider after the last site
                if (it != sites.lastIndex) {
                    // These dividers are inset 16dp on each side, unlike the full-width divider
                    // under the heading.
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = DividerColor
                    )
                }
            }
        }
    }
}
