package co.qualerex.identity

/** The channels the user is notified by, as the account holds them. */
data class NotificationSettings(
    val sms: Boolean = false,
    val push: Boolean = true,
    val email: Boolean = true,
)

/** The channels the notification settings screen sends. */
data class NotificationSettingsRequest(
    val sms: Boolean,
    val push: Boolean,
    val email: Boolean,
)
