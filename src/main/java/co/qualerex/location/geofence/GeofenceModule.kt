/*
 * Wires geofence dependencies and the actions that reset or rebuild geofences. None of the
 * returned actions does work when it is built: the update action rebuilds only when invoked after
 * the version tracker reports an upgrade, and the completable notifies only when subscribed.
 */
package co.qualerex.location.geofence

import android.content.Context
import co.qualerex.VersionTracker
import co.qualerex.identity.MapWidgetBinding
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import io.reactivex.Completable
import logging.Logger
import scheduling.Scheduler

class GeofenceModule {
	private val logger = Logger(GeofenceModule::class.java.name)

	fun provideScheduler(): Scheduler = SchedulerFactory.create()

	/**
	 * Settings are cleared inside the suspend invoke, so nothing is cleared until the binding is
	 * invoked.
	 */
	fun createLogoutHandler(geofenceSettings: GeofenceSettings): MapWidgetBinding =
		object : MapWidgetBinding {
			override suspend fun invoke() {
				logger.log("User logged out; clearing geofence settings...")
				geofenceSettings.clear()
			}
		}

	fun provideGeofencingClient(context: Context): GeofencingClient {
		return LocationServices.getGeofencingClient(context)
	}

	fun noOpAction(geofences: GeofenceClient): () -> Unit {
		return {}
	}

	fun createUpdateRebuildAction(
		context: Context,
		geofencingClient: GeofencingClient,
		appUpdateTracker: VersionTracker
	): () -> Unit = {
		if (appUpdateTracker.upgraded) {
			GeofenceRebuilder.rebuild(context, geofencingClient)
		}
	}

	/**
	 * Completable.fromAction runs its block on each subscription, so every subscriber sends
	 * another rebuild notification.
	 */
	fun buildRebuildCompletable(geofences: GeofenceClient): Completable = Completable.fromAction {
		Logger(GeofenceModule::class.java.name).log("Notifying geofence maintenance worker for immediate rebuild...")
		geofences.notifyRebuild(true)
	}
}
