/*
 * Drives a weekly schedule screen: state holds the selected week, the team rows and a busy flag,
 * and outcomes reach the UI as one-off events. On creation it starts collecting the team stream
 * into state and stamps the local settings with the refresh time. Clearing a schedule and loading
 * who is in for a day each set the busy flag around a suspend call and then send a success or
 * failure event. Week navigation only changes state.
 */
package co.qualerex.myschedule

import org.threeten.extra.YearWeek
import co.qualerex.domain.TeamRepository
import co.qualerex.localsettings.LocalSettingsService
import errors.isRetryable
import flows.retryIf
import java.time.Clock
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import scheduling.SchedulingService
import co.qualerex.BaseViewModel2

class MyScheduleViewModel(
  private val schedulingService: SchedulingService,
  private val localSettingService: LocalSettingsService,
  teamService: TeamRepository,
  clock: Clock,
) : BaseViewModel2<MyScheduleState, MyScheduleEvent>(
  initialState = MyScheduleState(week = YearWeek.now(clock))
) {
  private val logger = Logger(MyScheduleViewModel::class.java.name)

  /**
   * Retries the team stream only on errors that isRetryable accepts, and skips consecutive equal
   * lists so an unchanged emission does not rebuild the rows.
   */
  private val teams = teamService.observeTeams()
    .retryIf { isRetryable(it) }
    .distinctUntilChanged()

  private suspend fun loadTeams() {
    try {
      teams.collect {
        setState {
          copy(
            teams = it.map { t -> TeamRow.from(t) }
          )
        }
      }
    } catch (t: CancellationException) {
      // Rethrows cancellation so collection stops with the scope instead of being logged as a
      // failure. Any other error ends collection after logging, and the last team rows stay in
      // state.
      throw t
    } catch (t: Exception) {
      logger.error(t, "Error loading teams")
    }
  }

  init {
    launchTask { loadTeams() }
    launch {
      localSettingService.update { it.copy(refreshedAt = clock.instant()) }
    }
  }

  fun clear(date: LocalDate, teamId: String) {
    logger.debug("clear: date = $date, teamId = $teamId")
    launch {
      setState { copy(isBusy = true) }
      try {
        schedulingService.clearSchedule(date, teamId)
        // Reload asks the UI to fetch the schedule again once the clear has succeeded.
        sendEvent(MyScheduleEvent.Reload)
      } catch (t: CancellationException) {
        throw t
      } catch (t: Exception) {
        logger.error(t, "Error clearing schedule for date $date and team $teamId")
        sendEvent(MyScheduleEvent.ClearFailed(t))
      } finally {
        // Runs on success, failure and cancellation alike, so the busy flag is not left set.
        setState { copy(isBusy = false) }
      }
    }
  }

  fun nextWeek() {
    logger.debug("nextWeek")
    // YearWeek rolls over year boundaries, so the last week of a year moves to week 1 of the next.
    setState { copy(week = week.plusWeeks(1)) }
  }

  fun prevWeek() {
    logger.debug("prevWeek")
    setState { copy(week = week.minusWeeks(1)) }
  }

  fun scheduleUpdated() {
    logger.debug("scheduleUpdated")
    launch {
      // first() reads one settings snapshot rather than subscribing to later changes.
      val settings = localSettingService.settings.first()
      if (settings.isReminderDue()) {
        sendEvent(MyScheduleEvent.Reload)
      } else {
        localSettingService.update { it.copy(needsReminder = true) }
        sendEvent(MyScheduleEvent.Updated)
      }
    }
  }

  fun setWeek(week: YearWeek) {
    logger.debug("setWeek: $week")
    setState { copy(week = week) }
  }

  fun viewWhoIsIn(date: LocalDate, teamId: String) {
    logger.debug("viewWhoIsIn: date = $date, teamId = $teamId")
    launch {
      // Reuses the busy flag, the same one clear() sets.
      setState { copy(isBusy = true) }
      try {
        // combine emits only after both flows have produced a value, and first() takes that first
        // pair and then cancels both, so this is a one-shot read.
        val (shifts, locations) = combine(
          schedulingService.shifts(date, teamId),
          schedulingService.locations(date, teamId)
        ) { a, b ->
          a to b // Pair
        }.first()

        // Shift and location records are copied field by field into the event's own nested types.
        sendEvent(
          MyScheduleEvent.WorkgroupLoaded(
            teamId = teamId,
            date = date,
            shifts = shifts.map {
              MyScheduleEvent.WorkgroupLoaded.Shift(
                teamId = it.teamId,
                shiftId = it.shiftId,
                assignedBy = it.assignedBy,
                shiftStart = it.shiftStart,
                shiftEnd = it.shiftEnd,
                breakTimes = it.breakTimes
              )
            },
            locations = locations.map {
              MyScheduleEvent.WorkgroupLoaded.Location(
                workgroupTeamId = it.workgroupTeamId,
                locationId = it.locationId,
                locationName = it.locationName,
                shiftIds = it.shiftIds
              )
            }
          )
        )
      } catch (t: CancellationException) {
        throw t
      } catch (t: Exception) {
        logger.error(t, "Error viewing workgroup location for date $date and team $teamId")
        sendEvent(MyScheduleEvent.ViewFailed(t))
      } finally {
        setState { copy(isBusy = false) }
      }
    }
  }
}
