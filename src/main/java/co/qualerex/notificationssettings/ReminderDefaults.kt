/*
 * Holds the default reminder time and the mapping from identity settings to the screen's
 * preference state.
 */
package co.qualerex.notificationssettings

import co.qualerex.identity.IdentitySettings
import java.time.LocalTime

val defaultReminderTime = LocalTime.of(8, 0)

/**
 * The arguments are passed by position, so their order must match the Preferences constructor.
 */
fun IdentitySettings.toUiState(): NotificationsSettingsState.Preferences =
    NotificationsSettingsState.Preferences(
        nearbyEnabled,
        checkOutEnabled,
        emailEnabled,
    )
