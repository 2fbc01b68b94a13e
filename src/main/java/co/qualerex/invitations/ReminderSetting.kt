/*
 * Pairs each reminder choice with how long before an invitation it should start and the string
 * resource for its title. reminderInterval turns a choice and an invitation into the time span the
 * reminder covers, or null when the choice has no lead time. The reminderOption extension maps the
 * reminder value kept in LocalSettingsState onto one of these choices.
 */
package co.qualerex.invitations

import androidx.annotation.StringRes
import co.qualerex.StringR
import co.qualerex.api.Invitation
import co.qualerex.localsettings.LocalSettingsState
import co.qualerex.localsettings.LocalSettingsState.InvitationReminder
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval

enum class ReminderSetting(
    private val leadDuration: Duration?,
    @StringRes val titleResource: Int
) {
    /**
     * A null lead duration makes reminderInterval return null, so no interval exists for OFF.
     */
    OFF(
        leadDuration = null,
        titleResource = StringR.reminder_off
    ),
    MINUTES_15(
        leadDuration = Duration.standardMinutes(15),
        titleResource = StringR.reminder_15_minutes,
    ),
    MINUTES_30(
        leadDuration = Duration.standardMinutes(30),
        titleResource = StringR.reminder_30_minutes,
    ),
    HOURS_1(
        leadDuration = Duration.standardHours(1),
        titleResource = StringR.reminder_1_hour,
    ),
    HOURS_6(
        leadDuration = Duration.standardHours(6),
        titleResource = StringR.reminder_6_hours,
    ),
    HOURS_24(
        leadDuration = Duration.standardHours(24),
        titleResource = StringR.reminder_24_hours,
    );

    /**
     * The span runs from the start minus the lead time to the invitation's end, e.g. start 10:00,
     * end 11:00 and MINUTES_30 give 9:30 to 11:00. Joda's Interval throws IllegalArgumentException
     * if the end is before the computed start.
     */
    fun reminderInterval(invitation: Invitation): Interval? {
        val leadDuration = leadDuration ?: return null
        return Interval(invitation.startTime.minus(leadDuration), invitation.endTime)
    }

    companion object {
        private val DEFAULT = OFF
    }
}

/**
 * Converts through epoch milliseconds, and DateTime(long) places the instant in the default time
 * zone.
 */
private val Invitation.startTime get() = DateTime(startDate.toInstant().toEpochMilli())

private val Invitation.endTime get() = DateTime(endDate.toInstant().toEpochMilli())

/** The settings hold the reminder the user chose under its own name; the reminders read it as a ReminderSetting. */
val LocalSettingsState.reminderOption: ReminderSetting
    get() = when (invitationReminder) {
        // Only OFF, HOURS_1 and HOURS_24 can come from the stored value; the other entries are
        // never produced here.
        InvitationReminder.None -> ReminderSetting.OFF
        InvitationReminder.OneHourBefore -> ReminderSetting.HOURS_1
        InvitationReminder.OneDayBefore -> ReminderSetting.HOURS_24
    }
