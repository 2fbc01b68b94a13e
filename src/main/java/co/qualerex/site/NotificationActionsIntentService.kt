package co.qualerex.site

import android.app.ActivityOptions
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import co.qualerex.NotificationIds
import co.qualerex.analytics.NotificationAction
import co.qualerex.pass.PassController
import co.qualerex.pass.TransparentActivity
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import logging.Logger
import tracking.Analytics

/**
 * A service that handles actions triggered by [NearbyNotifications].
 */
class NotificationActionsIntentService :
    HiltNotificationActionsIntentService("NotificationActionsIntentService") {
    private val logger = Logger(NotificationActionsIntentService::class.java.name)

    @Inject
    lateinit var passManager: PassController

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var nearbyNotifications: NearbyNotifications

    /**
     * A null intent or a missing extra only logs a warning and returns, so malformed or stale
     * intents never reach the pass controller.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            logger.warn("Got null intent - ignoring")
            return
        }

        val siteId = intent.getStringExtra("siteId")
        if (siteId == null) {
            logger.warn("Got notification action $intent without siteId")
            return
        }

        // siteName is required for both actions, although the check-out branch never uses it.
        val siteName = intent.getStringExtra("siteName")
        if (siteName == null) {
            logger.warn("Got notification action $intent without siteName")
            return
        }

        // The pass is read once before branching, so the guard and the analytics site id see the
        // same snapshot.
        val pass = passManager.currentPass

        when (intent.action) {
            checkInAction -> {
                // Drops check-in taps while a pass is already checked in, so a second tap on a
                // stale notification does not start another check-in.
                if (pass != null && pass.isCheckedIn) {
                    logger.warn("Got check-in action $intent with active pass $pass")
                    return
                }

                // The notification is cancelled before checkInSite runs, so it disappears even if
                // the check-in later throws.
                nearbyNotifications.cancelNotification(siteId)
                analytics.track(
                    NotificationAction(siteId, NotificationAction.Action.CHECK_IN)
                )

                // runBlocking keeps onHandleIntent from returning until the suspend call
                // completes. Catching Throwable swallows every failure after logging, so the
                // intent ends quietly.
                runBlocking {
                    try {
                        passManager.checkInSite(
                            siteId = siteId,
                            siteName = siteName,
                            trigger = CheckInTrigger.NOTIFICATION,
                        )
                    } catch (e: Throwable) {
                        logger.error(e, "Check-out exception!")
                    }
                }
            }

            checkOutAction -> {
                // Check-out needs a pass that exists and is checked in; anything else only logs a
                // warning.
                if (pass == null || !pass.isCheckedIn) {
                    logger.warn("Got check-out action $intent, but no active pass found $pass")
                    return
                }

                // Cancels the untagged pass notification, not the per-site nearby one that
                // cancelNotification targets.
                notificationManager.cancel(NotificationIds.pass_notification)
                // Analytics records the pass's own siteId, not the siteId extra of the intent.
                analytics.track(
                    NotificationAction(
                        site = pass.siteId,
                        action = NotificationAction.Action.CHECK_OUT,
                    )
                )

                runBlocking {
                    try {
                        // Takes no site argument, so it acts on whatever pass the controller holds
                        // as current.
                        passManager.checkOutRequest(CheckOutTrigger.NOTIFICATION)
                    } catch (e: Throwable) {
                        logger.error(e, "Check-out exception!")
                    }
                }
            }

            else -> logger.warn("Got unexpected intent action ${intent.action} from $intent")
        }
    }

    companion object {
        fun buildAuthorityUri(authority: String) = Uri.Builder()
            .scheme("sine")
            .authority(authority)

        /**
         * The action string is the full class name followed by ".action.CHECK_IN". onHandleIntent
         * compares it by equality in its when block.
         */
        private val checkInAction = NotificationActionsIntentService::class.java.name +
                ".action.CHECK_IN"

        /**
         * The per-site data keeps each site's PendingIntent separate, although all use request
         * code 0. A later call for the same site replaces its siteName extra through
         * FLAG_UPDATE_CURRENT.
         */
        fun checkInPendingIntent(context: Context, siteId: String, siteName: String): PendingIntent {
            val intent = Intent(context, NotificationActionsIntentService::class.java).apply {
                data = buildAuthorityUri("check-in")
                    .appendPath(siteId)
                    .build()
                action = checkInAction
                putExtra("siteId", siteId)
                putExtra("siteName", siteName)
            }

            return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        private val checkOutAction = NotificationActionsIntentService::class.java.name +
                ".action.CHECK_OUT"

        /**
         * The check-out authority gives a different data URI from check-in, so the two actions for
         * one site never collide as PendingIntents.
         */
        fun checkOutPendingIntent(context: Context, siteId: String, siteName: String): PendingIntent {
            val intent = Intent(context, NotificationActionsIntentService::class.java).apply {
                data = buildAuthorityUri("check-out")
                    .appendPath(siteId)
                    .build()
                action = checkOutAction
                putExtra("siteId", siteId)
                putExtra("siteName", siteName)
            }

            // Check-out is delivered through TransparentActivity, which receives the service
            // intent under "service_intent". Its data keeps each site's wrapper apart.
            val transparentIntent = Intent(context, TransparentActivity::class.java)
            transparentIntent.data = intent.data
            transparentIntent.putExtra("service_intent", intent)
            // NEW_TASK is needed to start an activity from a context that is not an activity, such
            // as a notification. CLEAR_TOP reuses an existing TransparentActivity instead of
            // stacking a new one.
            transparentIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On SDK 34+ explicitly allow background activity starts.
                PendingIntent.getActivity(
                    context,
                    0,
                    transparentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    ActivityOptions.makeBasic().apply {
                        pendingIntentCreatorBackgroundActivityStartMode =
                            ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                    }.toBundle(),
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    0,
                    transparentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            }
        }
    }
}
