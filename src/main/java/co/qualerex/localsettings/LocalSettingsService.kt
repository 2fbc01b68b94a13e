/*
 * Declares the device-only settings as one immutable state: read as a flow and changed through a
 * function from the current state to the next.
 */
package co.qualerex.localsettings

import java.time.DayOfWeek
import java.time.Instant
import kotlinx.coroutines.flow.Flow

/** Settings kept on this device only: default site, reminders. */
interface LocalSettingsService {
    fun settings(): Flow<LocalSettingsState>

    /**
     * The same flow as settings, under another name.
     */
    fun localSettings(): Flow<LocalSettingsState> = settings()

    /**
     * change receives the current state and returns the whole next state.
     */
    suspend fun update(change: (LocalSettingsState) -> LocalSettingsState)
}

data class LocalSettingsState(
    val defaultSiteId: String? = null,
    val invitationReminder: InvitationReminder = InvitationReminder.None,
    val schedulingEnabled: Boolean = false,
    val schedulingReminder: ScheduleReminder? = null,
    val lastUpdated: Instant? = null,
    val scheduleUpdatedPending: Boolean = false,
) {
    /**
     * None is the default when nothing is stored.
     */
    enum class InvitationReminder { None, OneHourBefore, OneDayBefore }

    data class ScheduleReminder(val dayOfWeek: DayOfWeek, val hour: Int, val minute: Int)
}
