/*
 * Loads a team's default schedule together with its teams and sites, lets the user pick a site for
 * each weekday, and saves the result, keeping all of it in one immutable state. The init block
 * starts the first load, and refresh repeats it. selectSite changes only the state, and save sends
 * the edited map. Errors are logged and stored in state rather than thrown. Cancellation is
 * rethrown, so it is not reported as a failed load or save.
 */
package co.qualerex.defaultschedule

import app.mvi.MviViewModel
import app.schedule.SchedulingService
import java.time.DayOfWeek
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger

/** The team's default schedule: the site of each day of the week, changed and saved. */
internal class DefaultScheduleViewModel(
    teamId: String,
    private val schedulingService: SchedulingService,
) : MviViewModel<DefaultScheduleState, Nothing>(DefaultScheduleState(teamId = teamId)) {

    private val logger = Logger(DefaultScheduleViewModel::class.java.name)

    init {
        refresh()
    }

    fun refresh() {
        launchLatest {
            // Clearing error here means a retry hides the last failure while it loads.
            setState { copy(isLoading = true, error = null) }
            try {
                // first() takes one value of the teams flow, so later changes to that flow do not
                // reach this state.
                val teams = schedulingService.teams().first()
                val sites = schedulingService.scheduleSites(teamId)
                val schedule = schedulingService.defaultSchedule(teamId)
                setState {
                    copy(
                        isLoading = false,
                        data = DefaultScheduleState.Data(
                            schedule = schedule.toImmutableMap(),
                            teams = teams.map { DefaultScheduleState.Team(it.id, it.name) }.toImmutableList(),
                            sites = sites.associate { it.id to DefaultScheduleState.Site(it.id, it.name, it.logos.squareLogo) }
                                .toImmutableMap(),
                        ),
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error loading the default schedule")
                setState { copy(isLoading = false, error = DefaultScheduleState.Error(e)) }
            }
        }
    }

    fun selectSite(dayOfWeek: DayOfWeek, siteId: String) {
        // Adding the pair replaces that day's entry: for example, {MONDAY=a} plus (MONDAY to b)
        // gives {MONDAY=b}. Before the first load, data is null and the pick is dropped.
        setState { copy(data = data?.copy(schedule = (data.schedule + (dayOfWeek to siteId)).toImmutableMap())) }
    }

    fun save() {
        // The schedule is read before launching, so picks made while the save runs are not sent.
        // With nothing loaded, save does nothing.
        val schedule = currentState.data?.schedule ?: return
        launch {
            setState { copy(isSubmitting = true) }
            val result = try {
                schedulingService.updateDefaultSchedule(currentState.teamId, schedule)
                DefaultScheduleState.SubmitResult.Submitted
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error saving the default schedule")
                // A failed save is logged and sets Idle instead of Submitted.
                DefaultScheduleState.SubmitResult.Idle
            }
            // isSubmitting is cleared on success and on failure alike.
            setState { copy(isSubmitting = false, submitResult = result) }
        }
    }

    fun dismissResult() {
        setState { copy(submitResult = null) }
    }

    /**
     * A getter without a backing field, so it reads the state's id on each call and works from
     * init even though it is declared below it.
     */
    private val teamId: String
        get() = currentState.teamId

    /**
     * Only teamId is passed at creation; the scheduling service comes from the implementation of
     * this factory.
     */
    interface Factory {
        fun create(teamId: String): DefaultScheduleViewModel
    }
}
