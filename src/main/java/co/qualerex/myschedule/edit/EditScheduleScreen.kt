/*
 * Renders the edit screen with plain Android views, not Compose. Each call clears root and
 * rebuilds every view from the given state, so the caller must call it again on each state change.
 * Taps go straight to the callbacks, except the default-schedule button, which navigates by
 * itself. Views carry tags, such as a site id, save or selectedDate, so they can be found.
 */
package co.qualerex.myschedule.edit

import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.NavController
import co.qualerex.editschedule.DayPickerState
import co.qualerex.editschedule.DayPickerView
import co.qualerex.editschedule.DefaultScheduleFragmentDirections
import co.qualerex.editschedule.EditScheduleState
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.flow.Flow
import rules.Violation
import runtime.AppComponents
import scheduleres.R

/**
 * Draws the edit screen into [root]: the day picker, the team's sites for the selected day with how
 * many are booked there, the rules the week breaks, the team default schedule and Save.
 */
@Suppress("UNUSED_PARAMETER")
fun EditScheduleScreen(
    state: EditScheduleState,
    events: Flow<EditScheduleEvent>,
    root: ViewGroup,
    navController: NavController,
    onRefresh: () -> Unit,
    onNextDay: () -> Unit,
    onPrevDay: () -> Unit,
    onSubmit: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
    onSiteToggled: (String) -> Unit,
) {
    val context = root.context
    val resources = context.resources
    // Removing the old views first keeps a rebuild from stacking a second copy under the first.
    root.removeAllViews()
    val data = state.data
    // A null map of selected sites counts as no day booked.
    val selectedSites = state.selectedSites.orEmpty()
    // Resolves a site id to its site in one lookup, and is empty while data is null.
    val sitesById = data?.sites.orEmpty().associateBy { it.id }

    val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    header.addView(Button(context).apply {
        text = "‹"
        contentDescription = resources.getString(R.string.edit_schedule_previous_day)
        setOnClickListener { onPrevDay() }
    })
    header.addView(TextView(context).apply {
        text = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).format(state.selectedDate)
        tag = "selectedDate"
    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    header.addView(Button(context).apply {
        text = "›"
        contentDescription = resources.getString(R.string.edit_schedule_next_day)
        setOnClickListener { onNextDay() }
    })
    root.addView(header)

    // Passes today, taken from the app clock, as minDate, so the picker knows which days are past.
    root.addView(DayPickerView(context).apply {
        bind(
            DayPickerState(
                days = DayOfWeek.values().map { day ->
                    val date = state.week.atDay(day)
                    // The logo is null when the day is not booked, when the booked id matches no
                    // site, or when the site has no logo.
                    DayPickerState.Day(date, selectedSites[date]?.let { sitesById[it]?.logoUrl })
                },
                selectedDate = state.selectedDate,
                minDate = LocalDate.now(AppComponents.fromContext(context).clock),
            ),
            onDateSelected,
        )
    })

    // With no data yet, only the header, the picker and either a retry button or a spinner are
    // shown. An error here means the load failed; with no error, loading is still under way.
    if (data == null) {
        if (state.error != null) {
            root.addView(TextView(context).apply { setText(R.string.schedule_load_failed) })
            root.addView(Button(context).apply {
                setText(R.string.schedule_retry)
                setOnClickListener { onRefresh() }
            })
        } else {
            root.addView(ProgressBar(context))
        }
        return
    }
    // Data exists at this point, so the error comes from a failed save or reload. It is shown
    // above sites that can still be used.
    if (state.error != null) {
        root.addView(TextView(context).apply { setText(R.string.edit_schedule_update_failed) })
    }

    // Counts for the selected day, keyed by site id. The local copy already includes the user's
    // unsaved toggles.
    val capacity = state.localWeekCapacityInfo?.get(state.selectedDate).orEmpty()
    val disabled = data.disabledSites[state.selectedDate].orEmpty()
    data.sites.forEach { site ->
        val count = capacity[site.id]
        root.addView(CheckedTextView(context).apply {
            tag = site.id
            // The booked count and limit are shown only when the site's count has a limit;
            // otherwise the name stands alone.
            text = if (count?.limit != null) {
                site.name + "  " + resources.getString(R.string.capacity_value, count.booked, count.limit)
            } else {
                site.name
            }
            // The check icon and isChecked both follow whether the selected day is booked at this
            // site, so at most one site appears checked.
            setCheckMarkDrawable(
                if (selectedSites[state.selectedDate] == site.id) android.R.drawable.checkbox_on_background
                else android.R.drawable.checkbox_off_background
            )
            isChecked = selectedSites[state.selectedDate] == site.id
            // A disabled site ignores taps, and the view model also rejects toggles for it.
            isEnabled = site.id !in disabled
            setOnClickListener { onSiteToggled(site.id) }
        })
    }
    // The default line is shown only when the team default for this day resolves to a known site.
    data.defaultSchedule[state.selectedDate]?.let { sitesById[it] }?.let { site ->
        root.addView(TextView(context).apply { text = resources.getString(R.string.edit_schedule_default_site, site.name) })
    }
    // Only MaxAttendance is drawn. Its site id is shown as is when no loaded site has that id.
    state.violations.forEach { violation ->
        when (violation) {
            is Violation.MaxAttendance -> root.addView(TextView(context).apply {
                text = resources.getString(
                    R.string.schedule_max_attendance,
                    sitesById[violation.value.siteId]?.name ?: violation.value.siteId,
                    violation.value.count.toString(),
                )
            })
        }
    }
    root.addView(Button(context).apply {
        setText(R.string.edit_schedule_default_schedule)
        tag = "defaultSchedule"
        // Navigates by itself with the team id rather than through a callback.
        setOnClickListener { navController.navigate(DefaultScheduleFragmentDirections.create(state.teamId)) }
    })
    root.addView(Button(context).apply {
        setText(R.string.edit_schedule_save)
        tag = "save"
        // Disabled while a save or a load is in progress.
        isEnabled = !state.isSubmitting && !state.isLoading
        setOnClickListener { onSubmit() }
    })
}
