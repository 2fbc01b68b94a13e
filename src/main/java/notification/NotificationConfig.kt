package notification

import androidx.annotation.StringRes

/** The channel a kind of local notification is posted on. */
data class NotificationConfig(val channelId: String, @StringRes val channelName: Int)
