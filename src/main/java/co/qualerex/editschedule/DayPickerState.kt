package co.qualerex.editschedule

import java.time.LocalDate
import okhttp3.HttpUrl

/** The days of the week being edited; days before [minDate] are past. */
data class DayPickerState(
    val days: List<Day>,
    val selectedDate: LocalDate,
    val minDate: LocalDate,
) {
    /** A day, with the logo of the site booked on it. */
    data class Day(val date: LocalDate, val imageUrl: HttpUrl?) {
        val hasImage: Boolean
            get() = imageUrl != null
    }
}
