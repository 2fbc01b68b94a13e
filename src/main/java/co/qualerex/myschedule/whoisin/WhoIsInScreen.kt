/*
 * Draws one day's "who is in" view as a composable: a centred date header sits above a lazy list
 * grouped by site. Each group has a site header row, then the current employee if their siteIds
 * include that site, then the other employees assigned there, with dividers between people. Sites
 * are deduplicated by id, and a site with nobody to show gets no group at all. When the incoming
 * sites list is empty, an empty notice appears instead; its wording depends on whether the date is
 * today or later, and only that variant offers an action, which calls onUpdateClick.
 */
package co.qualerex.myschedule.whoisin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.res.ResourceIds
import app.time.LocalClock
import co.qualerex.sites.siteIcon
import whoisin.CurrentEmployeeInfo as CurrentEmployee
import whoisin.OtherEmployeeInfo as Employee
import whoisin.WhoIsInMemberItem
import images.DrawableIds
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.collections.immutable.ImmutableList
import co.qualerex.compose.semantics.identifier
import theme.AppTypography
import theme.DividerColor
import theme.SectionBackground
import theme.TextColor
import datetime.today
import ui.empty.EmptyNotice
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun WhoIsInScreen(
    sites: ImmutableList<WhoIsInModel.SiteItem>,
    currentEmployee: CurrentEmployee?,
    otherEmployees: ImmutableList<Employee>?,
    date: LocalDate,
    onUpdateClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both formatters are remembered, so they are built once per composition and not on every
    // recomposition; they differ only in the month field, abbreviated here and written in full in
    // the long form.
    val dayFormatter = remember { DateTimeFormatter.ofPattern("EEEE, d MMM") }
    val longDayFormatter = remember { DateTimeFormatter.ofPattern("EEEE, d MMMM") }
    // The clock comes from a composition local and is read only by the empty-state check of
    // whether the date is past or not.
    val clock = LocalClock.current

    Column(
        modifier = modifier.background(Color.White, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Keyed on date, so the header text is formatted again only when a different day is passed
        // in.
        val formattedDay = remember(date) { dayFormatter.format(date) }
        androidx.compose.material3.Text(
            text = formattedDay,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            style = AppTypography.dateHeader.copy(color = TextColor),
            textAlign = TextAlign.Center
        )

        LazyColumn(
            modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection())
        ) {
            // Each site id is listed once, in its first position.
            val distinctSites = mutableListOf<WhoIsInModel.SiteItem>()
            // Set.add returns false for an id already seen, which drops later repeats: site ids
            // [a, b, a] yield groups for a and b only, in that order.
            val seen = mutableSetOf<String>()
            sites.forEach { site ->
                if (seen.add(site.id)) {
                    distinctSites.add(site)
                }
            }

            // The current employee is checked against every site, so someone assigned to two sites
            // appears in both groups.
            distinctSites.forEach { site ->

                val current = currentEmployee?.takeIf { emp ->
                    emp.siteIds.contains(site.id)
                }
                // A null list of other employees counts as empty, and filter keeps the original
                // order within each site.
                val siteEmployees = (otherEmployees ?: emptyList()).filter { 
                    it.siteIds.contains(site.id) 
                }

                // Returning from forEach skips only this site, so no header row is emitted for a
                // site with no one in it.
                if (current == null && siteEmployees.isEmpty()) return@forEach

                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(SectionBackground)
                            .padding(vertical = 12.dp, horizontal = 16.dp)
                            .semantics(mergeDescendants = false) {
                                // The site id becomes the header row's semantics identifier, so
                                // each group header can be found by id.
                                identifier = site.id
                            },
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The site logo is loaded from the site's image URL and clipped to small
                        // rounded corners at 32 dp.
                        siteIcon(
                            siteLogoUrl = site.imageUrl,
                            modifier = Modifier.size(32.dp).clip(RoundedCornerShape(4.dp)),
                        )
                        // Long site names are cut to one line with an ellipsis, so every header
                        // row keeps the same height.
                        androidx.compose.material3.Text(
                            text = site.name,
                            style = AppTypography.siteName.copy(color = TextColor),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }

                if (current != null) {
                    item {
                        WhoIsInMemberItem(
                            photoUrl = current.photoUrl,
                            firstName = current.firstName,
                            lastName = current.lastName,
                            title = stringResource(id = ResourceIds.currentEmployeeTitle),
                            modifier = Modifier.semantics(mergeDescendants = false) {
                                // The identifier joins the employee id and the site id, for
                                // example "e1:s2", so the same person listed under two sites gets
                                // two distinct identifiers.
                                identifier = "${current.employeeId}:${site.id}"
                            }
                        )
                    }
                    // This divider separates the current employee from the first other employee
                    // and is only added when at least one follows, so no divider dangles at the
                    // end of a group.
                    if (siteEmployees.isNotEmpty()) {
                        item(contentType = null) {
                            androidx.compose.material3.Divider(
                                modifier = Modifier.padding(horizontal = 16.dp),
                                color = DividerColor
                            )
                        }
                    }
                }

                // The items are counted by size and read by index from this site's filtered list,
                // which the lambda captures for this group.
                items(
                    count = siteEmployees.size,
                    contentType = { null }
                ) { index ->
                    val employee = siteEmployees[index]
                    WhoIsInMemberItem(
                        photoUrl = employee.photoUrl,
                        firstName = employee.firstName,
                        lastName = employee.lastName,
                        title = stringResource(
                            id = ResourceIds.employeeTitleFormat,
                            employee.firstName,
                            employee.lastName
                        ),
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            identifier = "${employee.employeeId}:${site.id}"
                        }
                    )
                    // A divider follows every employee except the last: with three employees,
                    // dividers are drawn after indices 0 and 1.
                    if (index < siteEmployees.size - 1) {
                        androidx.compose.material3.Divider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = DividerColor
                        )
                    }
                }
            }

            // This checks the raw sites list, not whether any groups were emitted, so the notice
            // shows only when no sites were passed in at all.
            if (sites.isEmpty()) {
                item {
                    // Today counts as the future: only then is the update action offered.
                    val isFuture = today(clock) <= date
                    val (title, body) = if (isFuture) {
                        stringResource(id = ResourceIds.emptyFutureTitle) to
                            stringResource(id = ResourceIds.emptyFutureBody)
                    } else {
                        // The past-date body text embeds the date with the full month name,
                        // formatted once per date.
                        val formattedDate = remember(date) { longDayFormatter.format(date) }
                        stringResource(id = ResourceIds.emptyPastTitle) to
                            stringResource(id = ResourceIds.emptyPastBody, formattedDate)
                    }
                    // The action label is null for past dates, while onUpdateClick is passed in
                    // both cases.
                    val ctaText = if (isFuture) stringResource(id = ResourceIds.emptyFutureAction) else null
                    EmptyNotice(
                        iconRes = DrawableIds.emptyLocation,
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .semantics {
                                // The test tag tells the future and past variants of the notice
                                // apart.
                                testTag = if (isFuture) "emptyFutureLocation" else "emptyPastLocation"
                            },
                        title = title,
                        message = body,
                        actionLabel = ctaText,
                        onAction = onUpdateClick,
                    )
                }
            }
        }
    }
}
