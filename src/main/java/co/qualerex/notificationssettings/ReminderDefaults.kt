package co.qualerex.notificationssettings

import co.qualerex.identity.IdentitySettings
import java.time.LocalTime

val defaultScheduleReminderTime = LocalTime.of(8, 0)

/**
 * Arguments are positional, so their order must match the Preferences constructor.
 */
fun IdentitySettings.toUiState(): ViewState.Preferences =
    ViewState.Preferences(
        nearbyEnabled,
        checkOutEnabled,
        emailEnabled,
    )
