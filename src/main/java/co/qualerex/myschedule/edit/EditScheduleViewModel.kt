/*
 * Drives schedule editing for one week and one team. Loading gathers the team's bookings, the
 * sites, capacity and defaults into state. After that, toggles change only local state, and submit
 * sends the whole week. Each toggle recounts the local capacity and runs the team's rules again,
 * so counts and violations update before saving. The selected day starts at the given weekday, or
 * at Monday when none is given.
 */
package co.qualerex.myschedule.edit

import app.mvi.MviViewModel
import app.schedule.SchedulingService
import capacity.SiteCapacity
import co.qualerex.editschedule.EditScheduleData
import co.qualerex.editschedule.EditScheduleState
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import rules.EvaluationInput
import rules.Rule
import rules.RuleEvaluator

/** Edits the employee's week with a team: the site of each day, checked against capacity and the team's rules. */
class EditScheduleViewModel(
    data: EditScheduleData,
    private val schedulingService: SchedulingService,
    private val ruleEvaluator: RuleEvaluator,
    private val clock: Clock,
) : MviViewModel<EditScheduleState, EditScheduleEvent>(
    EditScheduleState(
        selectedDate = data.week.atDay(data.dayOfWeek ?: DayOfWeek.MONDAY),
        week = data.week,
        teamId = data.teamId,
    )
) {
    private val logger = Logger(EditScheduleViewModel::class.java.name)

    /** The days before it are past and are not changed. */
    val minDate: LocalDate
        get() = LocalDate.now(clock)

    /**
     * Loading starts as soon as the view model is created.
     */
    init {
        refresh()
    }

    fun refresh() {
        launchLatest { load() }
    }

    private suspend fun load() {
        // Clears any earlier error so a retry starts clean, while data from an earlier load stays
        // in state.
        setState { copy(isLoading = true, error = null) }
        try {
            val week = currentState.week
            val teamId = currentState.teamId
            // Takes only the first overview emitted for the week. A team missing from it gives no
            // bookings and no rules.
            val team = schedulingService.observeOverview(week).first().teams[teamId]
            val sites = schedulingService.scheduleSites(teamId)
            val capacity = schedulingService.capacity(week, teamId)
            val defaults = schedulingService.defaultSchedule(teamId)
            // Keys each booking by its date in this week. If two bookings share a weekday,
            // associate keeps the later one.
            val selected = team?.schedules.orEmpty().values.associate { week.atDay(it.dayOfWeek) to it.siteId }
            val dates = DayOfWeek.values().map { week.atDay(it) }
            // Only sites that enforce capacity can be disabled for being full.
            val enforced = sites.filter { it.isCapacityEnforced }.map { it.id }.toSet()
            // Example: if enforced site X is full on Tuesday, it is disabled that day when Tuesday
            // is unbooked or booked at Y. It stays open when Tuesday is booked at X.
            val data = EditScheduleState.Data(
                sites = sites.map { EditScheduleState.Site(it.id, it.name, it.logos.squareLogo, it.isCapacityEnforced) },
                originWeekCapacityInfo = capacity,
                rules = team?.rules.orEmpty(),
                // A full site stays open on a day the employee is already booked there.
                disabledSites = dates.associateWith { date ->
                    capacity[date].orEmpty().filter { (id, c) -> id in enforced && c.isFull && selected[date] != id }.keys
                },
                defaultSchedule = dates.mapNotNull { date -> defaults[date.dayOfWeek]?.let { date to it } }.toMap(),
            )
            // Both capacity maps start equal, and later toggles change only localWeekCapacityInfo.
            setState {
                copy(
                    isLoading = false,
                    data = data,
                    selectedSites = selected,
                    localWeekCapacityInfo = capacity,
                    violations = evaluate(selected, data.rules),
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled load is neither logged nor shown as a load error.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading the week")
            setState { copy(isLoading = false, error = EditScheduleState.Error(e)) }
        }
    }

    fun selectDate(date: LocalDate) {
        // Dates outside this week's Monday to Sunday leave the state unchanged, so nextDay on
        // Sunday stays on Sunday and prevDay on Monday stays on Monday.
        setState { if (date in week.atDay(DayOfWeek.MONDAY)..week.atDay(DayOfWeek.SUNDAY)) copy(selectedDate = date) else this }
    }

    fun nextDay() = selectDate(currentState.selectedDate.plusDays(1))

    fun prevDay() = selectDate(currentState.selectedDate.minusDays(1))

    /** Books the selected day at the site, or takes it off if it is booked there already. */
    fun toggleSiteSelected(siteId: String) {
        setState {
            // Before the first successful load there is nothing to toggle.
            val data = data ?: return@setState this
            // Toggles on past days and on disabled sites are ignored.
            if (selectedDate < minDate || siteId in data.disabledSites[selectedDate].orEmpty()) return@setState this
            val current = selectedSites.orEmpty()
            // Tapping the booked site removes the booking and any other site replaces it, so each
            // day holds at most one site.
            val selected = if (current[selectedDate] == siteId) current - selectedDate else current + (selectedDate to siteId)
            // Example: moving from A with 3 booked to B with 5 gives A 2 and B 6. The first toggle
            // starts from the loaded counts. Only sites already in that day's counts change, and a
            // day with no counts gets an empty map.
            copy(
                selectedSites = selected,
                localWeekCapacityInfo = (localWeekCapacityInfo ?: data.originWeekCapacityInfo)
                    .withChange(selectedDate, current[selectedDate], selected[selectedDate]),
                violations = evaluate(selected, data.rules),
            )
        }
    }

    /** Saves the week; the schedule screens load it again. */
    fun submit() {
        // The state is read once before launching, so the week saved is the one selected at the
        // moment of the tap.
        val state = currentState
        // Nothing is sent until a load has set the selected sites.
        val selected = state.selectedSites ?: return
        launch {
            setState { copy(isSubmitting = true) }
            try {
                schedulingService.updateWeek(state.week, state.teamId, selected)
                sendEvent(EditScheduleEvent.ScheduleUpdated)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error updating the week")
                // The error is kept in state for the screen and also sent once as an event.
                setState { copy(error = EditScheduleState.Error(e)) }
                sendEvent(EditScheduleEvent.UpdateFailed(e))
            } finally {
                // Runs after success, failure or cancellation, so Save becomes enabled again.
                setState { copy(isSubmitting = false) }
            }
        }
    }

    /**
     * The rules see bookings keyed by weekday of the current week, not by date.
     */
    private fun evaluate(selected: Map<LocalDate, String>, rules: List<Rule<*>>) =
        ruleEvaluator.evaluate(EvaluationInput(currentState.week, selected.mapKeys { it.key.dayOfWeek }), rules)

    /** The counts with the employee moved from [from] to [to] on [date]. */
    private fun Map<LocalDate, Map<String, SiteCapacity>>.withChange(date: LocalDate, from: String?, to: String?) =
        this + (date to this[date].orEmpty().mapValues { (id, c) ->
            c.copy(booked = c.booked - (if (id == from) 1 else 0) + (if (id == to) 1 else 0))
        })

    /**
     * Lets a caller create the view model from edit data alone.
     */
    interface Factory {
        fun create(data: EditScheduleData): EditScheduleViewModel
    }
}
