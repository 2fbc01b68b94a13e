/*
 * Keeps one reminder notification per invitation in step with that invitation's alarms. Ticks are
 * handled one at a time: for each, the current invitations, reminder option and checked-in site
 * are combined once, and update posts the reminder, removes it, or leaves it alone. The
 * preferences hold a boolean under each invitation id, so a reminder is posted at most once per
 * window and is forgotten when removed.
 */
package co.qualerex.invitations

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import co.qualerex.R
import co.qualerex.api.Invitation
import co.qualerex.domain.PassService
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.Clock
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable
import launch.LaunchIntents
import notification.NotificationFactory

/**
 * On each alarm of an invitation: inside its reminder window, posts the reminder once (the
 * preferences remember it was posted), unless the user is already checked in at its site; once
 * the window has closed, or the invitation is gone or the option off, removes it.
 */
class ReminderNotificationManager(
    private val buildNotification: (Invitation) -> Notification,
    private val manager: NotificationManager,
    private val invitationStore: Observable<List<Invitation>>,
    private val invitationAlarmTicks: Observable<Invitation>,
    private val reminderOption: Observable<ReminderSetting>,
    private val passManager: PassService,
    private val clock: Clock,
    private val preferences: SharedPreferences,
) {
    /**
     * An empty string stands for no checked-in site, both when no pass is held and when the pass
     * stream fails, so the combination below still gets a value.
     */
    private val checkedInSiteId: Observable<String> =
        passManager.currentPass().map { it?.site?.id.orEmpty() }.asObservable().onErrorReturnItem("")

    /**
     * concatMapCompletable runs ticks in order; firstOrError takes only the first combined value,
     * so each tick waits until all three sources have emitted and then runs update once.
     */
    fun completable(): Completable = invitationAlarmTicks.concatMapCompletable { tick ->
        Observable.combineLatest(invitationStore, reminderOption, checkedInSiteId) { invitations, option, siteId ->
            update(tick.id, invitations.firstOrNull { it.id == tick.id }, option, siteId)
        }.firstOrError().ignoreElement()
    }

    private fun update(id: String, invitation: Invitation?, option: ReminderSetting, checkedInSiteId: String) {
        // Null at least when the invitation is no longer in the store.
        val interval = invitation?.let(option::reminderInterval)
        val now = clock.millis()
        when {
            // Removes the notification and its posted flag, so a reminder shown earlier disappears
            // once the window has ended.
            interval == null || now >= interval.endMillis -> {
                manager.cancel(TAG, id.hashCode())
                preferences.edit().remove(id).apply()
            }
            // Inside the window, posts only when not already posted and the user is not checked in
            // at that site; before startMillis no branch matches and nothing changes.
            now >= interval.startMillis && !preferences.getBoolean(id, false) && invitation.siteId != checkedInSiteId -> {
                // The tag plus the id's hash identify the notification, so cancel above finds the
                // same one.
                manager.notify(TAG, id.hashCode(), buildNotification(invitation))
                preferences.edit().putBoolean(id, true).apply()
            }
        }
    }

    companion object {
        private const val TAG = "invitationReminder"

        /** "Visit to <site> at <time>"; tapping it opens the app. */
        fun buildNotification(context: Context, notificationFactory: NotificationFactory, invitation: Invitation): Notification {
            // Using the id's hash as request code gives each invitation its own PendingIntent.
            val open = PendingIntent.getActivity(context, invitation.id.hashCode(), LaunchIntents.mainIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val start = DateUtils.formatDateTime(context, invitation.startDate.toInstant().toEpochMilli(),
                DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE)
            return notificationFactory.builder()
                .setSmallIcon(R.drawable.ic_invitation_reminder)
                .setContentTitle(context.getString(R.string.invitation_reminder_title, invitation.siteDetails.name))
                .setContentText(context.getString(R.string.invitation_reminder_text, start))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
        }
    }
}
