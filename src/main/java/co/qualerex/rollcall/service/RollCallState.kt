package co.qualerex.rollcall.service

/** The roll call as the service holds it. */
sealed interface RollCallState {
    /** The roll call in progress: the sites it covers and the passes on them. */
    data class Success(val checkIns: List<SiteData>, val items: List<PassData>) : RollCallState

    /** There is no roll call in progress: it was finished or cancelled. */
    object Failed : RollCallState

    /** No roll call has been loaded yet. */
    object Loading : RollCallState
}
