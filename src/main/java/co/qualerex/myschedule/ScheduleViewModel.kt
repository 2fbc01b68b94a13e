/*
 * View model for a weekly schedule screen. Its state holds the shown YearWeek (first taken from
 * the injected clock), the teams mapped to UI models and a busy flag. One-off outcomes go out as
 * ScheduleAction events through sendEvent. On construction it starts collecting teams and writes
 * lastUpdated into local settings. Week navigation only changes state, while viewWhoIsIn and
 * clearSchedule run in a coroutine, hold isBusy during the service call and report failures as
 * events instead of throwing.
 */
package co.qualerex.myschedule

import org.threeten.extra.YearWeek
import co.qualerex.localsettings.LocalSettingsService
import errors.ErrorClassifier
import flows.retryOnError
import java.time.Clock
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import app.mvi.MviViewModel
import app.schedule.SchedulingService
import teams.TeamService

class ScheduleViewModel(
    private val schedulingService: SchedulingService,
    private val localSettingService: LocalSettingsService,
    teamService: TeamService,
    clock: Clock,
) : MviViewModel<MyScheduleState, ScheduleAction>(MyScheduleState(YearWeek.now(clock))) {

    private val logger = Logger(ScheduleViewModel::class.java.name)

    /**
     * distinctUntilChanged drops a team list equal to the previous one, so identical emissions
     * don't trigger another state update.
     */
    private val teamsFlow = teamService.teams()
        .retryOnError { ErrorClassifier.isRetryable(it) }
        .distinctUntilChanged()

    init {
        launchTask { collectTeams() }
        launch {
            // Stamps the construction time as lastUpdated; it runs alongside team collection, with
            // no ordering between the two.
            localSettingService.update { settings ->
                settings.copy(lastUpdated = clock.instant())
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun collectTeams() {
        try {
            teamsFlow.collect { teams ->
                setState { copy(teams = teams.map { it.toUiModel() }) }
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; the broad catch below would
            // otherwise swallow it.
            throw e
        } catch (e: Exception) {
            // After a failure reaches here, collection ends for good and the teams in state stay
            // as last set.
            logger.error(e, "Error loading teams")
        }
    }

    fun nextWeek() {
        logger.info("nextWeek")
        // YearWeek arithmetic crosses year boundaries, so the last week of a year plus one gives
        // week 1 of the next year.
        setState { copy(week = week.plusWeeks(1)) }
    }

    fun previousWeek() {
        logger.info("prevWeek")
        setState { copy(week = week.minusWeeks(1)) }
    }

    fun scheduleUpdated() {
        logger.info("scheduleUpdated")
        launch {
            // first() reads one snapshot of the settings and does not keep observing them.
            val settings = localSettingService.settings().first()
            // Only the first call, while the flag is false, sends ScheduleUpdateApplied; once the
            // flag is stored, every later call sends ScheduleChanged.
            if (settings.scheduleUpdatedPending) {
                sendEvent(ScheduleAction.ScheduleChanged)
            } else {
                // First time: remember the flag before sending the dedicated event
                localSettingService.update { settings ->
                    settings.copy(scheduleUpdatedPending = true)
                }
                sendEvent(ScheduleAction.ScheduleUpdateApplied)
            }
        }
    }

    fun setWeek(week: YearWeek) {
        logger.info("setWeek: $week")
        setState { copy(week = week) }
    }

    @Suppress("TooGenericExceptionCaught")
    fun viewWhoIsIn(
        date: LocalDate,
        teamId: String,
    ) {
        logger.info("viewWhoIsIn: date = $date, teamId = $teamId")
        launch {
            setState { copy(isBusy = true) }
            try {
                // combine emits only after both flows have produced a value, so first() waits for
                // one employee list and one site list, pairs them, then cancels both flows.
                combine(
                    schedulingService.employees(date, teamId),
                    schedulingService.sites(date, teamId),
                    ::Pair,
                ).first().let { (employees, sites) ->
                    sendEvent(
                        ScheduleAction.ShowWhoIsIn(
                            teamId = teamId,
                            date = date,
                            employees = employees.map { emp ->
                                ScheduleAction.ShowWhoIsIn.Employee(
                                    employeeId = emp.employeeId,
                                    userId = emp.userId,
                                    firstName = emp.firstName,
                                    lastName = emp.lastName,
                                    photoUrl = emp.photoUrl,
                                    siteIds = emp.siteIds,
                                )
                            },
                            sites = sites.map { site ->
                                ScheduleAction.ShowWhoIsIn.Site(
                                    id = site.id,
                                    name = site.name,
                                    address = site.address,
                                    logoUrl = site.logoUrl,
                                )
                            },
                        )
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error viewing workgroup location for date $date and team $teamId")
                // Any failure other than cancellation, from either flow or from the mapping, ends
                // up as a LocationLoadFailed event.
                sendEvent(ScheduleAction.LocationLoadFailed(e))
            } finally {
                // The finally block clears the busy flag on success, failure and cancellation
                // alike.
                setState { copy(isBusy = false) }
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun clearSchedule(
        date: LocalDate,
        teamId: String,
    ) {
        logger.info("clear: date = $date, teamId = $teamId")
        launch {
            setState { copy(isBusy = true) }
            try {
                schedulingService.clear(date, teamId)
                // ScheduleChanged is sent only if clear returned without throwing.
                sendEvent(ScheduleAction.ScheduleChanged)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error clearing schedule for date $date and team $teamId")
                sendEvent(ScheduleAction.ClearFailed(e))
            } finally {
                setState { copy(isBusy = false) }
            }
        }
    }
}
