package co.qualerex.myschedule.edit

/** What the edit screen is told once. */
sealed interface EditScheduleEvent {
    /** The week was saved. */
    object ScheduleUpdated : EditScheduleEvent

    data class UpdateFailed(val exception: Exception) : EditScheduleEvent
}
