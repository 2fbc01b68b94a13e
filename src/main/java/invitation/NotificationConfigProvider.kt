package invitation

import co.qualerex.R
import notification.NotificationConfig

/** The channel invitation reminders are posted on. */
object NotificationConfigProvider {
    fun config() = NotificationConfig("invitation_reminder", R.string.invitation_reminder_channel)
}
