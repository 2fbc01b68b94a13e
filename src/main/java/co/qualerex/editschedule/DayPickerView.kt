/*
 * Draws a horizontal row of day items from a DayPickerState and reports taps through a callback.
 * Each bind call throws away the previous children and inflates one item per day. Each item shows
 * the short weekday name, the day-of-month number, and an image or a placeholder. Items are dimmed
 * before minDate, and the item matching selectedDate is highlighted.
 */
package co.qualerex.editschedule

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import databinding.DayPickerItemBinding
import app.views.layoutInflaterOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import res.DayDrawables
import res.DayColors

class DayPickerView : LinearLayout {

  /**
   * The "d" pattern prints the day of month without padding, so the 5th shows as "5", not "05".
   */
  private val dayFormatter = DateTimeFormatter.ofPattern("d")

  constructor(context: Context) : this(context, null)

  constructor(
    context: Context,
    attrs: AttributeSet?
  ) : this(context, attrs, 0)

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    orientation = HORIZONTAL
  }

  fun bind(
    dayPickerState: DayPickerState,
    onDateSelected: (LocalDate) -> Unit
  ) {
    // Clearing first makes repeated binds replace the row instead of appending to it, since
    // inflate with attachToParent true adds each item to this view.
    removeAllViews()

    dayPickerState.days.forEach { day ->
      val binding =
        DayPickerItemBinding.inflate(layoutInflaterOf, this, true)

      binding.dayOfWeekText.text =
        day.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
      binding.dayText.text = dayFormatter.format(day.date)

      if (day.hasImage) {
        binding.imageView.setUrl(day.imageUrl)
        binding.imageView.clipToOutline = true
      } else {
        binding.imageView.visibility = View.GONE
        binding.placeholderView.visibility = View.VISIBLE
      }

      // Days before the minimum date are dimmed
      val alpha = if (day.date < dayPickerState.minDate) {
        // For example, with minDate on the 3rd, a day on the 2nd gets 0.48 and the 3rd gets 1.
        0.48f
      } else {
        1f
      }

      // Only the image and placeholder fade; the weekday and day number text keep full opacity.
      binding.imageView.alpha = alpha
      binding.placeholderView.alpha = alpha

      binding.root.setOnClickListener {
        onDayClicked(onDateSelected, day, it)
      }

      // Highlighting is by date equality, so only a day whose date equals selectedDate gets the
      // selected text color, background and tint.
      if (day.date == dayPickerState.selectedDate) {
        binding.dayText.setTextColor(
          ContextCompat.getColor(
            context,
            DayColors.selectedDayText
          )
        )

        binding.dayText.background =
          ContextCompat.getDrawable(context, DayDrawables.selectedDayBackground)

        binding.dayText.backgroundTintList =
          ColorStateList.valueOf(
            ContextCompat.getColor(
              context,
              DayColors.selectedDayTint
            )
          )
      }
    }
  }

  private fun onDayClicked(
    onDateSelected: (LocalDate) -> Unit,
    day: DayPickerState.Day,
    view: View
  ) {
    // Only the date is passed on to the callback.
    onDateSelected(day.date)
  }
}
