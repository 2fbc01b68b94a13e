package res

import scheduleres.R

/** Colours of the selected day in the day picker. */
object DayColors {
    val selectedDayText = R.color.selected_day_text
    val selectedDayTint = R.color.selected_day_tint
}

object DayDrawables {
    val selectedDayBackground = R.drawable.selected_day_background
}
