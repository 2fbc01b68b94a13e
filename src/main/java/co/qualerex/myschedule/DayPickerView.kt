/*
 * Horizontal row of day items rebuilt from a DayPickerState on every bindState call. Each day gets
 * one inflated item showing a short weekday name, the day-of-month number, and either a photo or a
 * placeholder. A click on an item reports that day's date to the callback. The item whose date
 * equals the state's selected date gets the selected text colour and a tinted background.
 */
package co.qualerex.myschedule

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import schedulebinding.DayPickerItemBinding
import scheduleres.R
import viewutil.layoutInflater

class DayPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pattern "d" prints the day of month without padding, so the fifth prints as 5, not 05.
     */
    private val dayFormatter = DateTimeFormatter.ofPattern("d")

    init {
        orientation = HORIZONTAL
    }

    fun bindState(dayPickerState: DayPickerState, onDateSelected: (LocalDate) -> Unit) {
        // Drops the previous items so a repeated bind replaces the row instead of appending to it.
        removeAllViews()
        for (day in dayPickerState.days) {
            // Attaching to this row adds items left to right in the order of dayPickerState.days.
            val dayPickerItemBinding = DayPickerItemBinding.inflate(layoutInflater, this, true)
            // The when covers all seven DayOfWeek values, so it needs no else branch.
            dayPickerItemBinding.dayOfWeekText.text = when (day.date.dayOfWeek) {
                DayOfWeek.MONDAY -> resources.getString(R.string.day_mon)
                DayOfWeek.TUESDAY -> resources.getString(R.string.day_tue)
                DayOfWeek.WEDNESDAY -> resources.getString(R.string.day_wed)
                DayOfWeek.THURSDAY -> resources.getString(R.string.day_thu)
                DayOfWeek.FRIDAY -> resources.getString(R.string.day_fri)
                DayOfWeek.SATURDAY -> resources.getString(R.string.day_sat)
                DayOfWeek.SUNDAY -> resources.getString(R.string.day_sun)
            }
            dayPickerItemBinding.dateText.text = dayFormatter.format(day.date)
            if (day.hasPhoto) {
                // photoUrl is read only when hasPhoto is true.
                dayPickerItemBinding.photo.setUrl(day.photoUrl)
                dayPickerItemBinding.photo.clipToOutline = true
            } else {
                // The photo view is hidden and the placeholder shown in its place.
                dayPickerItemBinding.photo.visibility = View.GONE
                dayPickerItemBinding.placeholder.visibility = View.VISIBLE
            }
            dayPickerItemBinding.root.setOnClickListener { onDateSelected(day.date) }
            // Unselected items need no reset, because each item is freshly inflated with its
            // layout's default styling.
            if (day.date == dayPickerState.selectedDate) {
                dayPickerItemBinding.dateText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.selected_day_text
                    )
                )
                dayPickerItemBinding.dateText.background =
                    ContextCompat.getDrawable(context, R.drawable.selected_day_background)
                // The tint recolours the selected background drawable through its tint list.
                dayPickerItemBinding.dateText.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.selected_day_tint
                    )
                )
            }
        }
    }
}
