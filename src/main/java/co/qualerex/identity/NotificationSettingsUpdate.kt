package co.qualerex.identity

/** The channels the backend may notify the user by. */
data class NotificationSettingsUpdate(
    val push: Boolean,
    val email: Boolean,
    val marketing: Boolean,
)
