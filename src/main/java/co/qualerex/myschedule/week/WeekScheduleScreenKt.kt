/*
 * Draws one week of schedules as a scrolling list with a section per weekday and, when a team
 * breaks a rule, a header above the days. WeekScheduleScreen puts a Scaffold around StateContent
 * and gives it the data, loading flag, error and DEFAULT_SCHEDULE as placeholder data. The content
 * lambda builds ScheduleList from a TeamsData value, with the header taken from ruleHeaderOrNull.
 * ScheduleList scrolls to today's weekday once, the first time it is composed. When an error
 * arrives while data is still present, an error snackbar is shown over the list.
 */
package co.qualerex.myschedule.week

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import org.threeten.extra.YearWeek
import co.qualerex.compose.snackbar.SnackbarType
import week.header.DayHeader
import components.FutureEmptyDay
import components.PastEmptyDay
import datetime.today
import app.time.LocalClock
import environment.javaLocaleOf
import failure.ErrorScreen
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import sampletext.headerTitleText as placeholderText
import res.R
import rules.Violation
import app.snackbar.Snackbar
import app.snackbar.CustomSnackbarHost as SnackbarHost
import state.StateContent
import theme.DividerColor

/**
 * Placeholder data is one team, "1", with a schedule for all seven days. Tuesday and Thursday
 * point at site "2" and every other day at site "1", so each day finds its site. The team's
 * violation list is empty, so ruleHeaderOrNull returns null for this data.
 */
private val DEFAULT_SCHEDULE = run {
    val monday = DayOfWeek.MONDAY
    val mondaySchedule = monday to WeekScheduleState.Schedule(monday, "1", 20, persistentListOf(
        WeekScheduleState.WorkgroupMember(
            "1",
            "1",
            placeholderText(2),
            placeholderText(2),
            null
        )
    ))
    val tuesday = DayOfWeek.TUESDAY
    val tuesdaySchedule = tuesday to WeekScheduleState.Schedule(tuesday, "2", 10, persistentListOf())
    val wednesday = DayOfWeek.WEDNESDAY
    val wednesdaySchedule = wednesday to WeekScheduleState.Schedule(wednesday, "1", 10, persistentListOf(
        WeekScheduleState.WorkgroupMember(
        "1",
        "1",
        placeholderText(2),
        placeholderText(3),
        null
    )))
    val thursday = DayOfWeek.THURSDAY
    val thursdaySchedule = thursday to WeekScheduleState.Schedule(thursday, "2", 10, persistentListOf())
    val friday = DayOfWeek.FRIDAY
    val fridaySchedule = friday to WeekScheduleState.Schedule(friday, "1", 10, persistentListOf())
    val saturday = DayOfWeek.SATURDAY
    val saturdaySchedule = saturday to WeekScheduleState.Schedule(saturday, "1", 10, persistentListOf())
    val sunday = DayOfWeek.SUNDAY
    val sundaySchedule = sunday to WeekScheduleState.Schedule(sunday, "1", 10, persistentListOf())
    // Keyed by DayOfWeek because ScheduleList looks up each team's schedule with
    // team.schedules[dayOfWeek].
    val schedules = persistentMapOf(
        mondaySchedule,
        tuesdaySchedule,
        wednesdaySchedule,
        thursdaySchedule,
        fridaySchedule,
        saturdaySchedule,
        sundaySchedule
    )
    val sites = persistentMapOf(
        "1" to WeekScheduleState.Site("1", placeholderText(2), placeholderText(3), null, 20),
        "2" to WeekScheduleState.Site("2", placeholderText(2), placeholderText(3), null, null)
    )
    val teams = persistentMapOf(
        "1" to WeekScheduleState.Team("1", schedules, sites, persistentListOf())
    )
    WeekScheduleState.TeamsData(teams)
}

@Composable
private fun ScheduleList(
    data: WeekScheduleState.TeamsData,
    ruleHeader: RuleHeader?,
    week: YearWeek,
    onScheduleClick: (ShowWorkgroupMembersEvent) -> Unit,
    onEditClick: (DayOfWeek) -> Unit,
    onUpdateClick: (String?) -> Unit,
    onClearClick: (DayOfWeek) -> Unit,
    onViewWhoIsInClick: (DayOfWeek) -> Unit
) {
    // This pattern formats a date as, for example, "3 March". It is remembered with no key, so it
    // is built only once per composition.
    val dateFormatter = remember { DateTimeFormatter.ofPattern("d MMMM") }
    val clock = LocalClock.current
    // Remembered once, so the scroll target stays fixed even if the day changes later; Monday
    // gives 1 and Sunday gives 7.
    val dayNumberValue = remember { today(clock).dayOfWeek.value }
    val lazyListState = rememberLazyListState()

    LazyColumn(
        state = lazyListState
    ) {
        // The header takes list index 0, which moves every day's index up by one; the scroll index
        // below depends on this.
        ruleHeader?.run {
            item("ruleHeader") {
                // On tap, the header passes its subtitle, which is a team id, or null when several
                // teams break rules.
                RuleHeaderItem(title, {
                    onUpdateClick.invoke(subtitle)
                }, Modifier.testTag("ruleHeader"))
            }
        }
        // DayOfWeek.values() runs from Monday to Sunday, so list order matches the number from the
        // ISO week day; the enum value is used as the stable item key.
        itemsIndexed(DayOfWeek.values(), key = { _, dayOfWeek -> dayOfWeek }) { index, dayOfWeek ->
            val date = week.atDay(dayOfWeek)
            val dayName = date.dayOfWeek.getDisplayName(TextStyle.FULL, javaLocaleOf(Locale.current))
            val formattedDate = dateFormatter.format(date)
            // The third argument is true for today and later dates and false for past dates.
            DayHeader(
                dayName,
                formattedDate,
                date >= today(clock),
                { onEditClick(dayOfWeek) },
                { onClearClick(dayOfWeek) },
                { onViewWhoIsInClick(dayOfWeek) }
            )
            // Gives one item per team that has a schedule for this day whose siteId is found in
            // that team's own sites. A team missing either one is skipped without notice, so the
            // day can show as empty.
            val shownSchedules = data.teams.values.mapNotNull { team ->
                team.schedules[dayOfWeek]?.let { schedule ->
                    team.sites[schedule.siteId]?.let { site ->
                        WeekScheduleItem(
                            site.name,
                            site.address,
                            site.logoUrl,
                            site.capacity,
                            schedule.totalAttendance,
                            schedule.workgroupMembers.toImmutableList(),
                            date < today(clock),
                            { onScheduleClick(ShowWorkgroupMembersEvent(team.id, dayOfWeek, site, schedule.workgroupMembers)) },
                            Modifier.testTag("daySchedule" + site.id + dayOfWeek)
                        )
                    }
                }
            }
            // The past check is strictly earlier than today, so today counts as a future day and
            // gets the editable empty state.
            if (shownSchedules.isEmpty()) {
                if (date < today(clock)) {
                    PastEmptyDay(Modifier.testTag("pastEmpty/$dayOfWeek"))
                } else {
                    FutureEmptyDay({ onEditClick(dayOfWeek) }, Modifier.testTag("futureEmpty/$dayOfWeek"))
                }
            }
            // With seven days, index 6 (Sunday) is the last one, so a divider goes between days
            // but not after the last day.
            if (index < DayOfWeek.values().size - 1) {
                HorizontalDivider(color = DividerColor)
            }
        }
    }

    // Keyed on Unit, so this runs once when ScheduleList enters composition and uses the
    // ruleHeader seen at that moment. Example: on Wednesday (value 3) the target is index 2
    // without a header, and index 3 with one, because the header sits at 0 and Monday at 1.
    LaunchedEffect(Unit) {
        val index = if (ruleHeader == null) {
            // -1 accounts for there being "no rule header" in the list
            dayNumberValue - 1
        } else {
            dayNumberValue
        }
        lazyListState.animateScrollToItem(index)
    }
}

@Composable
fun WeekScheduleScreen(
    data: WeekScheduleState.TeamsData?,
    week: YearWeek,
    isLoading: Boolean,
    error: WeekScheduleState.LoadError?,
    onRefresh: () -> Unit,
    onScheduleClick: (ShowWorkgroupMembersEvent) -> Unit,
    onEditClick: (DayOfWeek) -> Unit,
    onUpdateClick: (String?) -> Unit,
    onClearClick: (DayOfWeek) -> Unit,
    onViewWhoIsInClick: (DayOfWeek) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same host, and any snackbar it is showing, lasts across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { padding ->
        StateContent(
            data = data,
            placeholderData = DEFAULT_SCHEDULE,
            modifier = Modifier.padding(padding).fillMaxSize(),
            isLoading = isLoading,
            error = error,
            content = { data ->
                ScheduleList(
                    data,
                    ruleHeaderOrNull(data),
                    week,
                    onScheduleClick,
                    onEditClick,
                    onUpdateClick,
                    onClearClick,
                    onViewWhoIsInClick
                )
            },
            errorContent = { error ->
                ErrorScreen(error.exception.message, onRefresh, Modifier.fillMaxSize())
            },
            onRefresh = onRefresh
        )
    }

    // Only the case of data plus an error shows a snackbar, so the stale schedule stays visible.
    // When there is an error and no data, it is left to StateContent and its errorContent.
    if (error != null && data != null) {
        val failedToLoadTeams = stringResource(R.string.schedule_load_failed)
        Snackbar(
            message = failedToLoadTeams,
            type = SnackbarType.Error,
            snackbarHostState = snackbarHostState
        )
    }
}

@Composable
private fun ruleHeaderOrNull(data: WeekScheduleState.TeamsData): RuleHeader? {
    // Reading LocalContext is why this helper must be @Composable.
    val resources = LocalContext.current.resources
    val teamsWithRuleBroken = data.teams.values.filter { it.violations.isNotEmpty() }
    // More than one team with violations gives a generic title and a null subtitle. One team with
    // several violations gives the generic title and that team's id. One team with one
    // MaxAttendance violation gives a message with the site name and count. Every other case gives
    // no header.
    return when {
        teamsWithRuleBroken.size > 1 -> {
            val plural = resources.getString(R.string.schedule_rules_broken)
            RuleHeader(title = plural, subtitle = null)
        }
        teamsWithRuleBroken.size == 1 -> {
            val team = teamsWithRuleBroken.single()
            if (team.violations.size > 1) {
                val plural = resources.getString(R.string.schedule_rules_broken)
                RuleHeader(title = plural, subtitle = team.id)
            } else {
                // This branch means the team has exactly one violation, so singleOrNull yields it.
                // Any violation kind other than MaxAttendance gives no header.
                when (val violationKind = team.violations.singleOrNull()) {
                    is Violation.MaxAttendance -> {
                        // getValue throws NoSuchElementException if the violation names a siteId
                        // that is missing from this team's sites.
                        val siteName = team.sites.getValue(violationKind.value.siteId).name
                        val count = violationKind.value.count.toString()
                        val msg = resources.getString(R.string.schedule_max_attendance, siteName, count)
                        RuleHeader(title = msg, subtitle = team.id)
                    }
                    else -> null
                }
            }
        }
        else -> null
    }
}
