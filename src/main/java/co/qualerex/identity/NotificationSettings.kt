package co.qualerex.identity

/** The channels the user is notified by, as the backend holds them. */
data class NotificationSettings(val sms: Boolean = false, val push: Boolean = true, val email: Boolean = true)

/** A change of the channels the user is notified by. */
data class NotificationSettingsRequest(val sms: Boolean, val push: Boolean, val email: Boolean)

/** The user's notification preferences: geofence prompts and e-mail. */
data class IdentitySettings(val nearbyEnabled: Boolean, val checkOutEnabled: Boolean, val emailEnabled: Boolean)
