/*
 * Copies app state events onto Crashlytics custom keys and the user id, so that later crash
 * reports carry the latest site, device, pass, location, connectivity, app importance and power
 * values. Each key is overwritten by the newest event of its kind.
 */
package app.analytics

import app.device.ConnectivityChangeEvent
import co.qualerex.pass.PassIdEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import events.AnalyticsEventLogger
import events.AppStateEvent
import events.DeviceIdEvent
import events.LocationModeEvent
import events.PowerStateEvent
import events.SiteIdEvent
import location.LocationPermissionEvent

class CrashlyticsEventLogger(
    private val crashlytics: FirebaseCrashlytics
) : AnalyticsEventLogger {

    override fun log(event: Any) {
        // Events of any other type match no branch and are dropped. Null ids are turned into empty
        // strings by orEmpty, so the key is set to an empty value instead of keeping its previous
        // one.
        when (event) {
            is AppStateEvent -> crashlytics.setCustomKey("importance", event.importance.toString())
            is SiteIdEvent -> crashlytics.setUserId(event.siteId.orEmpty())
            is DeviceIdEvent -> crashlytics.setCustomKey("device_id", event.deviceId.orEmpty())
            is PassIdEvent -> crashlytics.setCustomKey("pass_id", event.passId.orEmpty())
            is LocationPermissionEvent -> crashlytics.setCustomKey("location_permission", event.permission.toString())
            is LocationModeEvent -> crashlytics.setCustomKey("location_mode", event.mode)
            is ConnectivityChangeEvent -> crashlytics.setCustomKey("connected", event.state.toString())
            is PowerStateEvent -> crashlytics.setCustomKey("power_save", event.enabled.toString())
        }
    }
}
