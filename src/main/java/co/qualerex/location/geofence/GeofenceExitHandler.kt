/*
 * Reacts to leaving a site's geofence while a pass is checked in, either by checking out
 * automatically or by flagging an exit dialog and posting a check-out notification.
 * handleGeofenceEvent picks a path from the connectivity state. Disconnected goes straight to the
 * offline notification path. Connected fetches the site's check-out requirements and chooses
 * between enforced auto check-out, a notification, and user-elected auto check-out. Blocked holds
 * a visit open in a bound service, waits up to 20 seconds for connectivity to change, then takes
 * one of the other two paths. Both notification kinds use the same id, so a later one replaces an
 * earlier one.
 */
package co.qualerex.location.geofence

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import app.api.CheckOutApi
import co.qualerex.ForegroundTracker
import co.qualerex.NotificationActionIds
import co.qualerex.NotificationIds
import co.qualerex.api.CheckOutRequirements
import co.qualerex.api.Pass
import co.qualerex.api.isElected
import co.qualerex.api.isEnforced
import co.qualerex.api.checkOutRules
import co.qualerex.device.ConnectivityState
import co.qualerex.pass.PassController
import co.qualerex.pass.UserAbortedCancellationException
import co.qualerex.pass.VisitService
import co.qualerex.site.NotificationActionsIntentService
import co.qualerex.site.SiteSettings
import co.qualerex.site.SiteSettings.Companion.create
import co.qualerex.site.checkout.CheckOutTrigger
import co.qualerex.site.exitChannel
import launch.LaunchIntents
import logging.Logger
import app.device.ConnectivityMonitor
import notification.NotificationFactory
import app.location.ExitSiteReminderScheduler
import resources.R
import java.time.OffsetDateTime
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

@Suppress("LongParameterList")
class GeofenceExitHandler(
    private val context: Context,
    private val passManager: PassController,
    private val checkOutApi: CheckOutApi,
    private val exitSiteDialogController: CheckOutDialogController,
    private val appState: ForegroundTracker,
    private val geofenceSettings: GeofenceSettings,
    private val exitReminderScheduler: ExitSiteReminderScheduler,
    private val connectivity: ConnectivityMonitor,
    private val notificationFactory: NotificationFactory
) {

    private val logger = Logger(GeofenceExitHandler::class.java.name)

    suspend fun handleGeofenceEvent(transitionType: GeofenceTask) {
        // When the legacy flag is set, connectivity is not read and the blocked path runs whatever
        // the state is.
        if (GeofenceFlags.isLegacyExitFlow()) {
            handleBlockedExit()
            return
        }

        when (connectivity.state) {
            ConnectivityState.DISCONNECTED -> handleExitTransition()
            ConnectivityState.CONNECTED -> handleConnectedExit()
            ConnectivityState.BLOCKED -> handleBlockedExit()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun handleBlockedExit() {
        // If binding fails, it falls back to the offline notification path without waiting for
        // connectivity.
        val visitService = VisitService.bind(context)
        if (visitService == null) {
            logger.error("Failed to bind to visit service")
            handleExitTransition()
            return
        }
        // With no active pass or site name, it unbinds and ends with no check-out and no
        // notification.
        val siteName = passManager.getActivePass()?.siteDetailsResponse?.name ?: run {
            visitService.unbind(context)
            return
        }
        // dummy timestamp so endVisit can still be called if startVisit throws
        var token = TimeSource.Monotonic.markNow()
        try {
            token = visitService.service.startVisit(siteName)
            // withTimeoutOrNull yields null after 20 seconds, and both null and DISCONNECTED fall
            // to the else branch, so only a real CONNECTED reaches the server path.
            val connectivityState = withTimeoutOrNull(20.seconds) {
                connectivity.getStateFlow().first { it != ConnectivityState.BLOCKED }
            }

            when (connectivityState) {
                ConnectivityState.CONNECTED -> handleConnectedExit()
                else -> {
                    logger.warn(ForegroundConnectivityFailedException(),
                        "State is $connectivityState - showing exit site notification instead")
                    handleExitTransition()
                }
            }
        } finally {
            // The finally block ends the visit and unbinds even when startVisit throws or the
            // coroutine is cancelled while waiting.
            visitService.service.endVisit(token)
            visitService.unbind(context)
        }
    }

    private fun handleExitTransition() {
        // The pass may have expired or been checked out between the geofence event and now, so it
        // is checked again before anything is shown.
        val pass = passManager.currentPass

        if (pass == null || !pass.isCheckedIn) {
            logger.debug("Pass ${pass?.id} for site ${pass?.siteId} expired during exit transition process " +
                    "- stopping check-out requirement & notification checks")
            return
        }

        val site = context.create(pass.siteId)
        // Sent as the network-error flag: offline, an automatic check-out the site expects cannot
        // run, so the error notification replaces the plain reminder. For example,
        // autoCheckOutEnabled=false with enforcedCheckOutEnabled=true gives true.
        val autoCheckOutServerError = site.autoCheckOutEnabled || site.enforcedCheckOutEnabled
        return notifyExitSite(pass, site, autoCheckOutServerError)
    }

    private suspend fun handleConnectedExit() {
        // A null from fetchCheckOutRequirements ends handling here, with no notification.
        val checkOutRequirements = fetchCheckOutRequirements() ?: return

        // Read again after the suspending network call, so a pass that ended in the meantime is
        // not acted on.
        val pass = passManager.currentPass
        if (pass == null || !pass.isCheckedIn) {
            logger.debug("Pass ${pass?.id} for site ${pass?.siteId} expired during exit transition process " +
                    "- stopping check-out requirement & notification checks")
            return
        }

        // Lazy, so site settings are loaded only when the second branch gets as far as the
        // autoCheckOutEnabled test.
        val siteSettings by lazy { context.create(pass.siteId) }

        when {
            // Branch order matters: site enforcement wins over every other rule, and it checks out
            // without notifying.
            checkOutRequirements.isEnforced(pass.checkOutRules) -> {
                logger.debug("Triggering auto check-out (enforced by site) for site ${pass.siteId}")
                checkOutWithTrigger(CheckOutTrigger.AUTO_ENFORCED)
            }

            // A notification is shown when check-out is mandatory, elected under the pass's rules,
            // or auto check-out is off for the site. Only when all three are false does the else
            // branch auto check out.
            checkOutRequirements.isMandatory() ||
                    checkOutRequirements.isElected(pass.checkOutRules) ||
                    !siteSettings.autoCheckOutEnabled -> {
                notifyExitSite(pass, siteSettings)
            }

            else -> {
                logger.debug("Triggering auto check-out (elected by user) for site ${pass.siteId}")
                checkOutWithTrigger(CheckOutTrigger.AUTO_ELECTED)
            }
        }
    }

    /**
     * Builds the main activity with its parent back stack. Request code 0 with FLAG_UPDATE_CURRENT
     * means every call reuses and updates one PendingIntent.
     */
    private fun buildMainActivityIntent(context: Context): PendingIntent? {
        return TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(LaunchIntents.mainActivityIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private suspend fun fetchCheckOutRequirements(): CheckOutRequirements? {
        // The return inside this inline apply block leaves the whole function with null, so the !!
        // below never meets null.
        val pass = passManager.getActivePass().apply {
            if (this == null) {
                logger.debug("Skipping exit transition due to null pass")
                return null
            }
        }!!
        return checkOutApi.getRequirements(pass.siteId)
    }

    /**
     * Unlike the reminder, this notification is not auto-cancelled, so it stays after being tapped
     * until replaced or dismissed.
     */
    private fun showAutoCheckOutErrorNotification(siteId: String, siteName: String) {
        val checkOutIntent = NotificationActionsIntentService.checkOutPendingIntent(context, siteId, siteName)

        val notification = notificationFactory.create(exitChannel()) {
            setContentTitle(context.getString(R.string.exceeded_maximum_time))
            setContentText(context.getString(R.string.exceeded_maximum_time_description, siteName))
            setContentIntent(buildMainActivityIntent(context))
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setDefaults(NotificationCompat.DEFAULT_ALL)
            addAction(NotificationActionIds.CHECK_OUT, context.getString(R.string.check_out), checkOutIntent)
            setOnlyAlertOnce(true)
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NotificationIds.EXIT_SITE, notification)
    }

    /**
     * Auto-cancels when tapped. It shares EXIT_SITE with the error notification, so only one of
     * them is visible at a time.
     */
    private fun showExitReminderNotification(context: Context, siteId: String, siteName: String) {
        val checkOutIntent = NotificationActionsIntentService.checkOutPendingIntent(context, siteId, siteName)

        val notification = notificationFactory.create(exitChannel()) {
            setContentTitle(context.getString(R.string.check_out))
            setContentText(context.getString(R.string.you_left_site_message, siteName))
            setContentIntent(buildMainActivityIntent(context))
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setAutoCancel(true)
            setDefaults(NotificationCompat.DEFAULT_ALL)
            addAction(NotificationActionIds.CHECK_OUT, context.getString(R.string.check_out), checkOutIntent)
            setOnlyAlertOnce(true)
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NotificationIds.EXIT_SITE, notification)
    }

    /**
     * The default of false is used by the connected path, where server requirements are known and
     * no error notification applies.
     */
    private fun notifyExitSite(
        pass: Pass,
        siteSettings: SiteSettings,
        autoCheckOutNetworkError: Boolean = false
    ) {
        logger.debug("Flag show exist site dialog on next resume :: autoCheckOutNetworkError=$autoCheckOutNetworkError")
        // The dialog flag is set before the foreground check, so the dialog is queued even when no
        // notification is posted.
        exitSiteDialogController.onLeftSite()

        val appInForeground = appState.isForeground

        // In the foreground no notification or reminder is posted; only the dialog flag set above
        // takes effect.
        if (appInForeground) {
            logger.debug("No action taken for exiting site geofence ${pass.siteId} as appInForeground=$appInForeground :: " +
                    "geofenceSettings.checkOutNotificationsEnabled=${geofenceSettings.checkOutNotificationsEnabled()}, " +
                    "prefs.checkOutReminderEnabled=${siteSettings.checkOutReminderEnabled}, autoCheckOutNetworkError=$autoCheckOutNetworkError")
            return
        }

        when {
            // The error case comes first, so it is shown even when the user or site has turned
            // check-out reminders off.
            autoCheckOutNetworkError -> {
                showAutoCheckOutErrorNotification(pass.siteId, pass.siteDetailsResponse.name)
                // Schedules a follow-up reminder ten minutes from now, given as epoch
                // milliseconds.
                exitReminderScheduler.scheduleReminder(
                    OffsetDateTime.now().plusMinutes(10).toInstant().toEpochMilli()
                )
            }

            // Both the global notification setting and the site's reminder preference must be on.
            // Otherwise nothing is posted or scheduled.
            geofenceSettings.checkOutNotificationsEnabled() && siteSettings.checkOutReminderEnabled -> {
                showExitReminderNotification(context, pass.siteId, pass.siteDetailsResponse.name)
                exitReminderScheduler.scheduleReminder(
                    OffsetDateTime.now().plusMinutes(10).toInstant().toEpochMilli()
                )
            }
        }
    }

    private suspend fun checkOutWithTrigger(trigger: CheckOutTrigger) {
        // Only a user abort is caught and logged. Any other exception from checkOutRequest reaches
        // handleGeofenceEvent's caller.
        try {
            passManager.checkOutRequest(trigger)
        } catch (e: UserAbortedCancellationException) {
            logger.info(e, "User cancelled auto check-out attempt - stopping further processing of exit geofence task")
        }
    }
}
