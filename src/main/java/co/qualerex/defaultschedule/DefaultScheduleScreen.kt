/*
 * Renders the screen for editing a team's default schedule, where each day of the week is assigned
 * a site. DefaultScheduleScreen wraps everything in a scaffold with a snackbar host. It gives
 * AlwaysAnimatedSiteSelection the caller's data, the preview schedule, a builder for the day list
 * and an error block with a retry button. DefaultScheduleItemList keeps which day's site sheet is
 * open and reports each pick upward through onSiteSelected. Load errors, submit results and the
 * submitting overlay are driven by the caller's state parameters.
 */
package co.qualerex.defaultschedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.qualerex.compose.async.AlwaysAnimatedSiteSelection
import co.qualerex.compose.async.PlaceholderType
import co.qualerex.compose.async.hideIfPlaceholder
import co.qualerex.compose.async.placeholder
import co.qualerex.compose.button.Style
import co.qualerex.compose.snackbar.SnackbarType
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toPersistentList
import java.time.DayOfWeek
import button.PrimaryButton
import errorstate.ErrorState
import icons.AppIcons
import loading.LoadingOverlay
import app.res.ResourceIds
import scaffold.AppScaffold as ScreenScaffold
import scheduleday.DefaultScheduleDayRow
import sheet.AppBottomSheet
import app.snackbar.Snackbar as ShowSnackbar
import app.snackbar.genericErrorMessage
import theme.AppTypography
import theme.DividerColor

// Preview data shown while the real schedule is loading.
private val defaultSchedule = run {

    // An empty team list is enough for a preview, since the preview only needs day rows and sites.
    val teams = persistentListOf<DefaultScheduleState.Team>()
    // Twenty sites keyed by id, so the ids are "0" through "19" and all share the same filler
    // name.
    val sites =
        List(20) {
            DefaultScheduleState.Site("$it", "XXXXXXXXXXXXXXXX", null)
        }
            .toPersistentList()
            .associateBy { it.id }
            .toImmutableMap()

    // Only Monday is assigned (site "2"), so the preview shows one filled row and six empty ones.
    DefaultScheduleState.Data(
        persistentMapOf(DayOfWeek.MONDAY to "2"),
        teams,
        sites,
    )
}

@Composable
private fun DefaultScheduleItemList(
    data: DefaultScheduleState.Data,
    selectedTeamLabel: String?,
    onSiteSelected: (DayOfWeek, String) -> Unit,
    onSaveClick: () -> Unit,
) {
    // Null means no sheet is open; the day is saved so an open sheet outlives configuration
    // changes.
    var selectedDay by rememberSaveable { mutableStateOf<DayOfWeek?>(null) }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(Color.White),
        ) {
            item {
                // The heading is left out entirely when there is no label, which happens for
                // single-team users or an unknown team id.
                if (selectedTeamLabel != null) {
                    Text(
                        text = stringResource(ResourceIds.default_schedule_for_team, selectedTeamLabel),
                        modifier = Modifier
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                            .placeholder(PlaceholderType.Text),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTypography.subtitle,
                    )
                }
            }
            // One row per DayOfWeek, so the list always runs Monday to Sunday.
            items(DayOfWeek.values()) { week ->
                val site = data.sites[data.schedule[week]]
                val siteName = site?.name
                DefaultScheduleDayRow(
                    week,
                    siteName,
                    onClick = { selectedDay = week },
                )
                Divider(
                    modifier = Modifier.padding(horizontal = 16.dp).hideIfPlaceholder(),
                    color = DividerColor,
                )
            }
            item {
                PrimaryButton(
                    text = stringResource(ResourceIds.button_save),
                    onClick = onSaveClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 24.dp)
                        .placeholder(PlaceholderType.Button),
                    style = Style.Wide,
                )
            }
        }
        // The sheet lives outside the LazyColumn, so it is not tied to the scroll position of any
        // row.
        selectedDay?.let { selectedWeek ->
            AppBottomSheet(
                onDismissRequest = { selectedDay = null },
            ) {
                // The sheet receives every site plus the whole schedule, not just the selected
                // day's entry.
                SiteSelectionList(
                    selectedWeek,
                    data.sites.map { it.value }.toImmutableList(),
                    data.schedule,
                    onSiteSelected = { siteId ->
                        onSiteSelected(selectedWeek, siteId)
                        selectedDay = null
                    },
                )
            }
        }
    }
}

@Composable
internal fun DefaultScheduleScreen(
    data: DefaultScheduleState.Data?,
    teamId: String,
    isLoading: Boolean,
    isSubmitting: Boolean,
    submitResult: DefaultScheduleState.SubmitResult?,
    loadError: DefaultScheduleState.Error?,
    onRefresh: () -> Unit,
    onUpClick: () -> Unit,
    onSiteSelected: (DayOfWeek, String) -> Unit,
    onSaveClick: () -> Unit,
    onResultDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val snackbarHostState = remember { SnackbarHostState() }
    // Recomputed only when teamId or the team list changes. With one team or none, the label stays
    // null even if the id matches, so the heading appears only for multi-team users.
    val selectedTeamLabel = remember(teamId, data?.teams) {
        if (data != null && data.teams.size > 1) {
            // If no team has this id, the result is null and no heading is drawn.
            data.teams.find { it.id == teamId }?.label
        } else {
            null
        }
    }
    ScreenScaffold(
        title = {
            Text(text = stringResource(ResourceIds.default_schedule_title))
        },
        modifier = modifier.fillMaxSize(),
        onUpClick = onUpClick,
        snackbarHostState = snackbarHostState,
    ) { padding ->
        AlwaysAnimatedSiteSelection(
            dataOrPreview = data,
            preview = defaultSchedule,
            modifier = Modifier.padding(padding).fillMaxSize(),
            isLoading = isLoading,
            loadError = loadError,
            dataToItemList = {
                DefaultScheduleItemList(
                    it,
                    selectedTeamLabel,
                    onSiteSelected,
                    onSaveClick,
                )
            },
            placeholder = {
                Box(
                    modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                ) {
                    ErrorState(
                        icon = AppIcons.Error,
                        title = stringResource(ResourceIds.error_title),
                        message = stringResource(ResourceIds.error_message),
                        buttonText = stringResource(ResourceIds.button_retry),
                        onButtonClick = onRefresh,
                    )
                }
            },
            onRefresh = onRefresh,
        )
        // Only with data already loaded is a load error shown as a snackbar, so the existing
        // schedule stays on screen.
        if (loadError != null && data != null) {
            ShowSnackbar(
                genericErrorMessage(loadError.exception),
                SnackbarType.Error,
                snackbarHostState = snackbarHostState,
            )
        }
        // Each result value maps to a message and snackbar type, and both go into the same
        // snackbar call.
        submitResult?.let { result ->
            val snackbarDetails = when (result) {
                DefaultScheduleState.SubmitResult.Submitted -> {
                    ResourceIds.successfully_submitted_your_team_site_to_space_availability to
                        SnackbarType.Success
                }

                DefaultScheduleState.SubmitResult.Idle -> {
                    ResourceIds.sorry_there_was_a_problem_updating_your_team_site_to_space_availability to
                        SnackbarType.Error
                }
            }
            // onResultDismiss is wired to the snackbar's dismissal, so the caller can clear
            // submitResult afterward.
            ShowSnackbar(
                stringResource(snackbarDetails.first),
                snackbarDetails.second,
                snackbarHostState = snackbarHostState,
                onDismiss = onResultDismiss,
            )
        }
    }
    // Drawn after the scaffold and outside it, so the overlay appears on top of the whole screen
    // while a save is in flight.
    LoadingOverlay(isSubmitting)
}
