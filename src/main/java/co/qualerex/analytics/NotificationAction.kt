package co.qualerex.analytics

/** Analytics event: the user tapped an action of a site notification. */
data class NotificationAction(val site: String, val action: Action) {
    enum class Action { CHECK_IN, CHECK_OUT }
}
