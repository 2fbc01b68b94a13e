package errors

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationSettingsStatusCodes

object GeofenceSettings {
    /**
     * True for the location services' answer that the location settings can't be met on this
     * device, as when location is turned off and can't be turned on from the app.
     */
    fun isLocationUnavailable(throwable: Throwable): Boolean =
        throwable is ApiException &&
            throwable.statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE
}
