package app.icons

import co.qualerex.R

/** Icons of the schedule day header and its menu. */
object IconResIds {
    val dot = R.drawable.ic_dot
    val more = R.drawable.ic_more
    val edit = R.drawable.ic_edit
    val clear = R.drawable.ic_clear
    val location = R.drawable.ic_location
}
