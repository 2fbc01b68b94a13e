package co.qualerex.location.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** Injects the geofence receiver's members from the app's component before it handles a broadcast. */
abstract class BaseGeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
            .injectGeofenceReceiver(this as GeofenceReceiver)
    }
}
