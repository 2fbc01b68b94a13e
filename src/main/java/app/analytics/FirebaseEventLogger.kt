/*
 * Translates app events into Firebase Analytics calls. Identity events set the user id or user
 * properties. Every other recognised event becomes a named analytics event: logEvent builds its
 * parameters with an EventParams builder and passes them on as a Bundle. Events of unlisted types
 * are ignored.
 */
package app.analytics

import androidx.core.os.bundleOf
import app.device.ConnectivityChangeEvent
import app.pass.history.ApprovalNotificationEvent
import checkin.CheckInEvent
import checkout.CheckOutEvent
import co.qualerex.analytics.NotificationAction
import co.qualerex.location.geofence.GeofenceErrorRecord
import co.qualerex.location.geofence.GeofenceTransitionRecord
import co.qualerex.onboarding.LoginEvent
import co.qualerex.onboarding.SignUpEvent
import co.qualerex.pass.PassIdEvent
import com.google.firebase.analytics.FirebaseAnalytics
import events.AnalyticsEventLogger
import events.AppStateEvent
import events.DeviceIdEvent
import events.EventParams
import events.LocationModeEvent
import events.PowerStateEvent
import events.ShareEvent
import events.SiteIdEvent
import location.LocationPermissionEvent

class FirebaseEventLogger(
    private val analytics: FirebaseAnalytics
) : AnalyticsEventLogger {

    /**
     * Runs block against a fresh EventParams, so each event collects only its own parameters. The
     * collected pairs are then spread into bundleOf, and nothing carries over between calls.
     */
    private fun logEvent(name: String, block: EventParams.() -> Unit) {
        val params = EventParams(100)
        params.block()
        analytics.logEvent(name, bundleOf(*params.toPairs()))
    }

    override fun log(event: Any) {
        when (event) {
            is SiteIdEvent -> analytics.setUserId(event.siteId)
            is DeviceIdEvent -> analytics.setUserProperty("device_id", event.deviceId)
            is PassIdEvent -> analytics.setUserProperty("pass_id", event.passId)
            is LocationPermissionEvent -> analytics.setUserProperty("location_permission", event.permission.toString())

            is SignUpEvent -> logEvent("sign_up") {
                putString("method", event.method)
            }

            is LoginEvent -> logEvent("login") {
                putString("method", event.method)
            }

            is ShareEvent -> logEvent("share") {
                putString("content_type", event.contentType)
                putString("item_id", event.itemId)
            }

            is AppStateEvent -> logEvent("app_state") {
                putValue("importance", event.importance)
            }

            is CheckInEvent -> logEvent("check_in") {
                putString("site_id", event.siteId)
                putValue("method", event.method)
            }

            is CheckOutEvent -> logEvent("check_out") {
                putString("site_id", event.siteId)
                putValue("method", event.method)
            }

            is NotificationAction -> logEvent("notification_action") {
                putString("site_id", event.siteId)
                putValue("action", event.action)
            }
            is ApprovalNotificationEvent -> logEvent("notification_action") {
                putString("pass_id", event.passId)
                putValue("action", event.action)
            }

            is GeofenceErrorRecord -> logEvent("geofence_error") {
                // The error code goes in as a number and the message as text.
                putNumber("code", event.code)
                putString("message", event.message)
            }

            is GeofenceTransitionRecord -> logEvent("geofence_event") {
                // Location and the geofence collection are sent as their toString text.
                putString("location", event.location.toString())
                putString("geofences", event.geofences.toString())
                putValue("transition", event.transition)
            }

            is LocationModeEvent -> logEvent("location_mode") {
                putString("mode", event.mode)
            }

            is ConnectivityChangeEvent -> logEvent("connectivity") {
                putValue("state", event.state)
            }

            is PowerStateEvent -> logEvent("power_save") {
                // A single event holds both power flags as booleans, together with the location
                // mode string.
                putBoolean("enabled", event.enabled)
                putBoolean("exempt", event.exempt)
                putString("location_mode", event.locationMode)
            }
        }
    }
}
