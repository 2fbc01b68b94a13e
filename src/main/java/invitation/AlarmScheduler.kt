package invitation

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.SharedPreferences
import android.os.Build
import co.qualerex.api.Invitation
import co.qualerex.invitations.ReminderSetting
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.Clock

/**
 * While subscribed, keeps two alarms for each invitation that has not ended, under the reminder
 * option: one when its reminder window opens and one when the invitation ends. Alarms of
 * invitations that are gone, or of every invitation once the option is off or the user logs out,
 * are cancelled. The preferences hold each set alarm's time, so an unchanged alarm is not set again.
 */
class AlarmScheduler(
    private val invitationIntent: (Invitation) -> PendingIntent,
    private val reminderIntent: (Invitation) -> PendingIntent,
    private val alarmManager: AlarmManager,
    private val preferences: SharedPreferences,
    private val clock: Clock,
    private val loggedIn: Observable<Boolean>,
    private val invitationStore: Observable<List<Invitation>>,
    private val reminderOption: Observable<ReminderSetting>,
) {
    private val scheduled = mutableMapOf<String, Invitation>()

    /** With the option off no invitation is wanted, so the invitations are not fetched. */
    fun completable(): Completable =
        reminderOption.switchMap { option ->
            if (option == ReminderSetting.OFF) Observable.just(emptyList<Invitation>() to option)
            else Observable.combineLatest(loggedIn, invitationStore) { isLoggedIn, invitations ->
                (if (isLoggedIn) invitations else emptyList()) to option
            }
        }
            .doOnNext { (invitations, option) -> schedule(invitations, option) }
            .ignoreElements()

    @Synchronized
    private fun schedule(invitations: List<Invitation>, option: ReminderSetting) {
        val now = clock.millis()
        val wanted = invitations.mapNotNull { invitation ->
            option.reminderInterval(invitation)?.takeIf { it.endMillis > now }?.let { invitation to it }
        }
        val wantedIds = wanted.map { it.first.id }.toSet()
        for ((id, invitation) in scheduled.filterKeys { it !in wantedIds }) {
            alarmManager.cancel(reminderIntent(invitation))
            alarmManager.cancel(invitationIntent(invitation))
            scheduled -= id
        }
        val editor = preferences.edit().clear()
        for ((invitation, interval) in wanted) {
            val key = "${interval.startMillis}-${interval.endMillis}"
            if (invitation.id !in scheduled || preferences.getString(invitation.id, null) != key) {
                set(maxOf(interval.startMillis, now), reminderIntent(invitation))
                set(interval.endMillis, invitationIntent(invitation))
            }
            scheduled[invitation.id] = invitation
            editor.putString(invitation.id, key)
        }
        editor.apply()
    }

    /** Exact when the app may set exact alarms (on Android 12 and later the user grants it); else as close as the system allows. */
    private fun set(atMillis: Long, intent: PendingIntent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, intent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, intent)
        }
    }
}
