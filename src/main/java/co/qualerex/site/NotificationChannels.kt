package co.qualerex.site

import app.res.R
import notification.NotificationConfig

/** The channels the site notifications are posted on. */
object NotificationChannels {
    fun nearby() = NotificationConfig("nearby_sites", R.string.sine_nearby_channel)
}

/** The channel of the notices about leaving a site. */
fun exitChannel() = NotificationConfig("exit_site", R.string.exit_site_channel)
