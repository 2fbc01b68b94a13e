/*
 * Keeps the local settings in memory as a state flow read once from the preferences at
 * construction, and writes every field back on each update. Reads and writes share keys and
 * encodings, so the state update stores is the state read rebuilds.
 */
package co.qualerex.localsettings

import android.content.SharedPreferences
import java.time.DayOfWeek
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** LocalSettingsService over the app's preferences. */
class RealLocalSettingsService(private val preferences: SharedPreferences) : LocalSettingsService {
    /**
     * read runs during construction, so the first value is whatever the preferences held then.
     */
    private val state = MutableStateFlow(read())

    override fun settings(): Flow<LocalSettingsState> = state.asStateFlow()

    /**
     * synchronized makes concurrent updates apply one after another, each to the state the
     * previous one left.
     */
    override suspend fun update(change: (LocalSettingsState) -> LocalSettingsState) = synchronized(this) {
        val next = change(state.value)
        // Every field is written each time; a null defaultSiteId or schedulingReminder removes its
        // key through putString, and a null lastUpdated is stored as -1.
        preferences.edit()
            .putString("defaultSiteId", next.defaultSiteId)
            .putString("invitationReminder", next.invitationReminder.name)
            .putBoolean("schedulingEnabled", next.schedulingEnabled)
            .putString("schedulingReminder", next.schedulingReminder?.let { "${it.dayOfWeek} ${it.hour} ${it.minute}" })
            .putLong("lastUpdated", next.lastUpdated?.toEpochMilli() ?: -1)
            .putBoolean("scheduleUpdatedPending", next.scheduleUpdatedPending)
            .apply()
        // The new state is published right after the edit is queued; apply writes it to disk in
        // the background.
        state.value = next
    }

    /**
     * A stored lastUpdated of -1 or any negative value reads back as null.
     */
    private fun read() = LocalSettingsState(
        defaultSiteId = preferences.getString("defaultSiteId", null),
        invitationReminder = preferences.getString("invitationReminder", null)
            ?.let { LocalSettingsState.InvitationReminder.valueOf(it) } ?: LocalSettingsState.InvitationReminder.None,
        schedulingEnabled = preferences.getBoolean("schedulingEnabled", false),
        schedulingReminder = preferences.getString("schedulingReminder", null)?.split(" ")?.let {
            // Reverses the write encoding: "MONDAY 9 30" gives Monday at 9:30.
            LocalSettingsState.ScheduleReminder(DayOfWeek.valueOf(it[0]), it[1].toInt(), it[2].toInt())
        },
        lastUpdated = preferences.getLong("lastUpdated", -1).takeIf { it >= 0 }?.let(Instant::ofEpochMilli),
        scheduleUpdatedPending = preferences.getBoolean("scheduleUpdatedPending", false),
    )
}
