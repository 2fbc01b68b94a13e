package app.actions

/** Navigation action ids of [ActionsHolder]. */
object ActionKeys {
    val DEFAULT_ACTION: Int = co.qualerex.R.id.action_default
}
