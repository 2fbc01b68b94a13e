/*
 * Inflates a week-schedule layout into a parent ConstraintLayout and fills its recycler with 53
 * fixed week rows, one for each offset 0 to 52 passed to currentWeek.z. The clock from
 * AppComponents is used both for the starting week and for each row's relative label. A
 * saved-state entry decides whether the recycler is scrolled to the requested week, so only a
 * first display scrolls. Rows are bound through a ListComponent whose creator sets their text and
 * forwards a tapped row's week to onWeekSelected.
 */
package co.qualerex.myschedule

import adapter.ItemDiffCallback
import adapter.ItemViewCreator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import app.binding.ViewBinder
import app.recycler.binding.ListComponent
import app.recycler.binding.RecyclerState
import app.res.R
import app.time.now2
import app.views.layoutInflaterOf
import org.threeten.extra.Weeks
import org.threeten.extra.YearWeek
import databinding.WeekItemBinding
import databinding.WeekScheduleBinding
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOf
import runtime.AppComponents

fun CoroutineScope.bindWeekSchedule(
    week: YearWeek,
    parent: ConstraintLayout,
    onWeekSelected: (YearWeek) -> Unit
) {
    val resources = parent.resources
    val binding = WeekScheduleBinding.inflate(
        layoutInflaterOf(parent),
        parent
    )
    val context = parent.context
    val fragment = parent.findFragment<Fragment>()
    val components = AppComponents.fromContext(context)
    val clock = components.clock
    val labelFormatter = WeekLabelFormatter()

    val currentWeek = now2(clock)
    val formatter = DateTimeFormatter.ofPattern("EEE, d MMM")

    // The list starts at the current week; a past week falls back to the top.
    val position = if (currentWeek > week) {
        0
    } else {
        Weeks.between(currentWeek, week).amount
    }

    // Saved state only marks that the list was shown before, so a restored list keeps its own scroll position.
    fragment.savedStateRegistry.unregisterSavedStateProvider("ScrollPosition")
    fragment.savedStateRegistry.registerSavedStateProvider("ScrollPosition") {
        bundleOf("KeyScrollPosition" to true)
    }
    // Returns null on a first display and the saved bundle after recreation; consuming also clears
    // it, so a later call for the same key sees null.
    val state = fragment.savedStateRegistry.consumeRestoredStateForKey("ScrollPosition")

    if (state == null) {
        binding.recyclerView.scrollToPosition(position)
    }

    val flow = flowOf(
        RecyclerState(
            items = (0..52).map { offset ->
                ScheduleItem.WeekRow(
                    week = currentWeek.z(offset.toLong()),
                    label = labelFormatter.formatWeekLabel(
                        currentWeek.z(offset.toLong()),
                        clock,
                        resources
                    ),
                    range = resources.getString(
                        R.string.date_value_range_format,
                        formatter.format(currentWeek.z(offset.toLong()).atDay(DayOfWeek.MONDAY)),
                        formatter.format(currentWeek.z(offset.toLong()).atDay(DayOfWeek.SUNDAY))
                    )
                )
            }
        ),
    )

    ListComponent(flow, binding.recyclerView) {
        diffCallback(object : ItemDiffCallback<ScheduleItem> {
            // Items match only on full data-class equality; contents then compare just the week,
            // and any pair that is not two WeekRows reports different contents.
            override fun areItemsTheSame(oldItem: ScheduleItem, newItem: ScheduleItem): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: ScheduleItem, newItem: ScheduleItem): Boolean =
                (oldItem is ScheduleItem.WeekRow && newItem is ScheduleItem.WeekRow) &&
                        oldItem.week == newItem.week
        })

        addWeekItems(onWeekSelected)
    }
}

/**
 * Registers one creator that matches WeekRow items and builds their row views.
 */
private fun adapter.ListComponent.Builder<ScheduleItem>.addWeekItems(
    onWeekSelected: (YearWeek) -> Unit
) {
    val creator = ItemViewCreator<ScheduleItem.WeekRow, ScheduleItem.WeekRow, View> {
        it is ScheduleItem.WeekRow
    }
    // The row is inflated without attaching it to the container, leaving attachment to the
    // recycler.
    creator.create { context ->
        val binding = WeekItemBinding.inflate(
            layoutInflaterOf(context),
            creatorContext.item.container,
            false
        )
        view = binding.root
        ViewBinder(this, binding, creatorContext).bind { _, item ->
            label.text = item.label
            range.text = item.range
            // A tap passes the row's week to onWeekSelected; the same week is kept as the root
            // view's tag.
            root.setOnClickListener { onWeekSelected(item.week) }
            root.tag = item.week
        }
    }
    add(creator)
}
