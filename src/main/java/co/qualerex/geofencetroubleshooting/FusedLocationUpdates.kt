/*
 * Adapts fused location updates to the Maps LocationSource interface: activate stores the map's
 * listener and starts updates on the main looper, each result's last location is forwarded to that
 * listener, and deactivate unregisters the same callback.
 */
package co.qualerex.geofencetroubleshooting

import android.content.Context
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.LocationSource
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class FusedLocationUpdates(
    context: Context
) : LocationSource {
    private val client = LocationServices.getFusedLocationProviderClient(context)
    private var listener: LocationSource.OnLocationChangedListener? = null

    /**
     * A single callback instance is kept so that removeLocationUpdates matches the registration
     * made in activate.
     */
    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // Results without a last location are skipped.
            result.lastLocation?.let { listener?.onLocationChanged(it) }
        }
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // Asks for updates every 5000 ms but accepts them as often as every 2000 ms.
        val request = LocationRequest.Builder(5.toDuration(DurationUnit.SECONDS).inWholeMilliseconds)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setMinUpdateIntervalMillis(2.toDuration(DurationUnit.SECONDS).inWholeMilliseconds)
            .build()

        // Stored before updates start, so the first callback already finds the listener.
        this.listener = listener
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    override fun deactivate() {
        client.removeLocationUpdates(callback)
    }
}
