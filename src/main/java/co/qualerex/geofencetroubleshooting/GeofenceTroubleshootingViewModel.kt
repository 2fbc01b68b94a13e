/*
 * Builds one site's geofence troubleshooting state in two stages. refresh loads the site's name
 * and circle and its auto check-in and check-out states into the site field. updateStatus then
 * reads the platform's location, Wi-Fi, battery and permission state and publishes
 * AutoCheckSettings for the screen and LogData for the report. checkStatus and permission requests
 * rerun only the second stage, so they do nothing until a refresh has loaded the site. The enable
 * actions write the site's settings and then refresh, because the auto states are derived from
 * those settings.
 */
package co.qualerex.geofencetroubleshooting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.mvi.MviViewModel
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings
import co.qualerex.identity.AuthService
import co.qualerex.permissions.PermissionService
import co.qualerex.site.SiteSettings
import co.qualerex.site.SiteState
import co.qualerex.site.VisitedSitesStore
import co.qualerex.sites.SiteRepository
import geo.Circle
import geo.LatLng2
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import requirements.RequirementsRepository
import requirements.RequirementsResult

/**
 * The geofence checklist of one site: the phone's settings and permissions that geofencing needs,
 * read from the platform, and whether auto check-in and check-out can run there (GeofenceReasons).
 */
class GeofenceTroubleshootingViewModel(
    private val context: Context,
    private val authService: AuthService,
    private val visitedSites: VisitedSitesStore,
    private val siteRepository: SiteRepository,
    private val requirementsRepository: RequirementsRepository,
    private val permissionService: PermissionService,
    private val siteId: String,
) : MviViewModel<GeofenceTroubleshootingState, Nothing>(GeofenceTroubleshootingState(siteId)) {

    fun interface Factory {
        fun create(siteId: String): GeofenceTroubleshootingViewModel
    }

    /**
     * Created on first use, and every settings read and write below goes through this one
     * instance.
     */
    private val siteSettings: SiteSettings by lazy { with(SiteSettings) { context.create(siteId) } }

    /** The site and its auto check-in and check-out state, read once per refresh. */
    private var site: SiteInfo? = null

    private class SiteInfo(
        val name: String,
        val circle: Circle,
        val autoCheckIn: AutoCheckSettings.AutoCheckInState,
        val autoCheckOut: AutoCheckSettings.AutoCheckOutState,
        val visitorTypeName: String?,
    )

    val uiState: StateFlow<GeofenceTroubleshootingState>
        get() = stateFlow

    init {
        refresh()
    }

    /** Loads the site and its requirements again, then the phone's state. */
    fun refresh() {
        launchTask {
            setState { copy(isLoading = true, error = null) }
            try {
                // site is assigned before updateStatus so that it reads the new site. If loadSite
                // throws, the previous site stays.
                site = loadSite()
                updateStatus()
            } catch (e: Exception) {
                // Any failure, such as no signed-in user, ends loading with an error and keeps the
                // earlier data in state.
                setState { copy(isLoading = false, error = GeofenceTroubleshootingState.Error(e)) }
            }
        }
    }

    /** Reads the phone's settings and permissions again (on return from the system settings). */
    fun checkStatus() {
        // Before the first successful load there is no site to combine the phone's state with, so
        // the check is skipped.
        if (site != null) launchTask { updateStatus() }
    }

    fun requestLocationEnabled() {
        // NEW_TASK is needed to start an activity from a context that may not be an activity.
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun requestPreciseLocationPermission() = request(Manifest.permission.ACCESS_FINE_LOCATION)

    fun requestBackgroundLocationPermission() = request(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * Turns auto check-in on for this site, the user's own choice that the Off row offers, as the
     * visitor type the user last checked in with there that the site permits.
     */
    fun enableAutoCheckIn() {
        launchTask {
            val visitorTypes = requirementsRepository.observeRequirements(siteId).first().visitorTypes.values
            // Picks the last visitor type used at this site that the site's requirements still
            // allow for auto check-in. If none qualifies, the stored visitor id is left unchanged.
            visitedSites.lastVisitorTypeId(siteId) { id -> visitorTypes.any { it.id == id && it.isAutoCheckInAllowed } }
                ?.let { siteSettings.autoCheckInVisitorId = it }
            // Auto check-in is turned on even when no visitor type was found.
            siteSettings.autoCheckInEnabled = true
            // refresh runs after the settings are written, so the reloaded state reflects them.
            refresh()
        }
    }

    /** Turns auto check-out on for this site. */
    fun enableAutoCheckOut() {
        // The setting is written before refresh starts, so the check-out state built in loadSite
        // sees the new value.
        siteSettings.autoCheckOutEnabled = true
        refresh()
    }

    private fun request(permission: String) {
        launchTask {
            // The grant result is not used, because updateStatus rereads every permission
            // afterwards.
            permissionService.request(permission)
            updateStatus()
        }
    }

    private suspend fun loadSite(): SiteInfo {
        val visited = visitedSites.observeSite(siteId).first()
        // A visited site supplies the name and circle; otherwise the site repository's first value
        // does.
        val (name, circle) = if (visited != null) {
            visited.name to visited.circle
        } else {
            siteRepository.observeSite(siteId).first().let { it.name to it.circle }
        }
        val requirements = requirementsRepository.observeRequirements(siteId).first()
        // Throws when no one is signed in, and refresh turns that into the error state.
        val user = checkNotNull(authService.currentUser().first()) { "Not logged in" }
        // Null when no auto check-in visitor type is set, and visitorTypeName is then null too.
        val visitorTypeId = siteSettings.autoCheckInVisitorId
        val siteState = SiteState(name, siteSettings.autoCheckInEnabled, siteSettings.autoCheckOutEnabled)
        // The check-out rules are built locally from the enforced check-out setting alone. With it
        // on, this site is listed as always checked out. No site is listed as never, and check-out
        // is not blocked.
        val checkOutRules = RequirementsResult(
            alwaysCheckOutSites = if (siteSettings.enforcedCheckOutEnabled) setOf(siteId) else emptySet(),
            neverCheckOutSites = emptySet(),
            isCheckOutBlocked = false,
        )
        return SiteInfo(
            name = name,
            circle = circle,
            autoCheckIn = requirements.getReasons(null, user, siteState, visitorTypeId),
            autoCheckOut = checkOutRules.getServerCheckOutReasons(siteState, siteId),
            visitorTypeName = visitorTypeId?.let { id -> requirements.visitorTypes.values.find { it.id == id }?.name },
        )
    }

    private fun updateStatus() {
        // Nothing is published until a site has been loaded.
        val site = site ?: return
        val fine = granted(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = granted(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Below Android 10 there is no separate background permission, so background location
        // counts as granted.
        val background = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val locationEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
        // Accuracy is true only in high-accuracy mode, and a missing setting reads as off.
        @Suppress("DEPRECATION")
        val accuracy = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) ==
            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
        val wifi = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val batteryExempt = powerManager.isIgnoringBatteryOptimizations(context.packageName)
        // Fine or coarse permission shows the user's location. On Android 10 with fine granted and
        // background denied, canRequestBackgroundLocation is true; on Android 11 the same case
        // gives false.
        val settings = AutoCheckSettings(
            geofence = site.circle,
            showUserLocation = fine || coarse,
            autoCheckInState = site.autoCheckIn,
            autoCheckOutState = site.autoCheckOut,
            isBatterySaverExempt = batteryExempt,
            isWiFiEnabled = wifi,
            isLocationEnabled = locationEnabled,
            isGoogleLocationAccuracyEnabled = accuracy,
            isPreciseLocationGranted = fine,
            canRequestPreciseLocation = !fine,
            isBackgroundLocationGranted = background,
            // From Android 11 the background grant is given on the app's settings page only.
            canRequestBackgroundLocation = fine && !background && Build.VERSION.SDK_INT < Build.VERSION_CODES.R,
        )
        // The last known location is looked up only when a location permission is granted.
        val logData = LogData(
            siteId = siteId,
            siteName = site.name,
            circle = site.circle,
            userLatLng = if (fine || coarse) lastLocation(locationManager) else null,
            backgroundLocationEnabled = background,
            locationEnabled = locationEnabled,
            preciseLocationEnabled = fine,
            googleLocationAccuracyEnabled = accuracy,
            wiFiEnabled = wifi,
            autoCheckIn = site.autoCheckIn,
            autoCheckOut = site.autoCheckOut,
            siteAutoCheckOutEnforced = siteSettings.enforcedCheckOutEnabled,
            previousVisitorTypeName = site.visitorTypeName,
            nearbySiteNotificationsEnabled = siteSettings.nearbyNotificationsEnabled,
            checkOutReminderEnabled = siteSettings.checkOutReminderEnabled,
        )
        // Publishing clears the loading flag and any earlier error along with setting the new
        // data.
        setState { copy(data = settings, logData = logData, isLoading = false, error = null) }
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Takes the newest cached fix by time from whichever of the GPS and network providers are
     * enabled; the result is null when neither has one. The missing-permission warning is
     * suppressed because updateStatus checks the permission before calling this.
     */
    @SuppressLint("MissingPermission")
    private fun lastLocation(locationManager: LocationManager): LatLng2? =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { LatLng2(it.latitude, it.longitude) }
}
