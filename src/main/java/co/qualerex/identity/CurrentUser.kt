package co.qualerex.identity

/** The logged-in user as the backend reports it. */
data class CurrentUser(
    val id: String,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val mobile: String?,
    val photo: String?,
    val isEmailVerified: Boolean,
    val isMobileVerified: Boolean,
    val notificationSettings: NotificationSettings = NotificationSettings(),
    val documents: List<Latitude> = emptyList(),
)
