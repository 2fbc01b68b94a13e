/*
 * Keeps screen state for one week's team schedules. On creation and on each refresh it collects
 * the scheduling service's overview stream for that week. It maps every team's schedules and sites
 * into immutable state, and attaches rule evaluation results for the current or later weeks. The
 * loading flag is set before collection and cleared when an overview arrives or collection fails.
 */
package co.qualerex.myschedule.week

import app.schedule.SchedulingService
import app.schedule.WeekOverview
import org.threeten.extra.YearWeek
import rules.EvaluationInput
import rules.RuleEvaluator
import java.time.Clock
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import app.time.currentWeek
import app.mvi.MviViewModel
import logging.Logger

class WeekScheduleViewModel(
    private val schedulingService: SchedulingService,
    private val ruleEvaluator: RuleEvaluator,
    private val clock: Clock,
    private val week: YearWeek,
) : MviViewModel<WeekScheduleState, Nothing>(WeekScheduleState()) {

    private val logger = Logger(WeekScheduleViewModel::class.java.name)

    init {
        launchLatest { observeSchedule() }
    }

    fun refresh() {
        logger.debug("refresh")
        // Repeats the same observation as init, so the state returns to loading with the error
        // cleared.
        launchLatest { observeSchedule() }
    }

    private suspend fun observeSchedule() {
        setState {
            copy(
                isLoading = true,
                error = null,
            )
        }
        try {
            // distinctUntilChanged skips repeated equal overviews, so the rules are not evaluated
            // again. collectLatest cancels a team mapping still suspended in toState when a newer
            // overview arrives.
            schedulingService.observeOverview(week)
                .distinctUntilChanged()
                .collectLatest { overview ->
                    val teams = overview.teams
                        .mapValues { (_, team) -> team.toState() }
                    setState {
                        copy(
                            data = WeekScheduleState.TeamsData(
                                teams = teams.toImmutableMap(),
                            ),
                            isLoading = false,
                            error = null,
                        )
                    }
                }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation, for example from collectLatest, is not reported as a
            // load error.
            throw e
        } catch (e: Exception) {
            // After a failure the stream is no longer collected; only refresh starts it again.
            logger.error(e, "Error loading data")
            setState {
                copy(
                    isLoading = false,
                    error = WeekScheduleState.LoadError(e),
                )
            }
        }
    }

    private suspend fun WeekOverview.Team.toState(): WeekScheduleState.Team {
        return WeekScheduleState.Team(
            id = id,
            schedules = schedules.mapValues { (_, s) -> s.toSchedule() }.toImmutableMap(),
            sites = sites.mapValues { (_, s) -> s.toSite() }.toImmutableMap(),
            // Weeks before the current one are not evaluated against the rules.
            violations = if (week < currentWeek(clock)) {
                // For example, if the clock's current week is week 10, then week 9 gets an empty
                // list, while weeks 10 and 11 are evaluated.
                persistentListOf()
            } else {
                run {
                    // The rules see only each schedule's site id, under the same key as in the
                    // team's schedules map.
                    val evaluationInput = EvaluationInput(
                        week = week,
                        schedules = schedules
                            .mapValues { (_, schedule) -> schedule.siteId },
                    )
                    val evaluationResults = ruleEvaluator
                        .evaluate(evaluationInput, rules)
                    evaluationResults.toImmutableList()
                }
            },
        )
    }

    private fun WeekOverview.Schedule.toSchedule() = WeekScheduleState.Schedule(
        dayOfWeek = dayOfWeek,
        siteId = siteId,
        totalAttendance = totalAttendance,
        workgroupMembers = workgroupMembers.map {
            WeekScheduleState.WorkgroupMember(it.id, it.userId, it.firstName, it.lastName, it.photoUrl)
        }.toImmutableList(),
    )

    private fun WeekOverview.Site.toSite() = WeekScheduleState.Site(id, name, address, logoUrl, capacity)

    /**
     * A week is fixed per instance, so each week needs its own view model from create.
     */
    interface Factory {
        fun create(week: YearWeek): WeekScheduleViewModel
    }
}
