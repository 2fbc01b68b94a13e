package location

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.navigation.NavArgs

/** Opens the system location settings, where Google location accuracy is switched. */
fun Context.startLocationAccuracySettingActivity() {
    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The arguments of the geofence troubleshooting screen: the site (profile.GeofenceTroubleshootingDirections). */
data class GeofenceTroubleshootingArgs(val siteId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GeofenceTroubleshootingArgs =
            GeofenceTroubleshootingArgs(requireNotNull(bundle.getString("siteId")) { "siteId is missing" })
    }
}
