package navigation

/** Navigation action ids named by the Directions classes. */
object ActionIds {
    val defaultSchedule = scheduleres.R.id.action_default_schedule
}
