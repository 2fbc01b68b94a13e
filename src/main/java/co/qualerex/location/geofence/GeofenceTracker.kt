package co.qualerex.location.geofence

import co.qualerex.location.Confidence
import co.qualerex.location.DeviceLocation
import co.qualerex.location.higher
import co.qualerex.location.lower
import database.GeofenceStore
import database.GeofenceEvent
import app.site.SiteDatabase
import app.location.isWithinFence
import app.location.isWithinRadius
import java.time.OffsetDateTime

internal class GeofenceTracker(
	private val db: SiteDatabase,
	private val geofenceDatabase: GeofenceStore,
	private val location: DeviceLocation
) {
	private var earliestTime: OffsetDateTime? = null

	// Entering -> Dwelling -> Exiting -> Exited -> Entering
	// Dwelling -> Exiting when outside both the geofence and its radius
	// Exiting -> Dwelling when back inside the geofence
	// Exited -> Entering when back inside the geofence
	private fun processEvent(event: GeofenceEvent) {
		// 1. have we passed the scheduled point for their transition?
		// 2. are they within the geofence, or at least within its radius?

		val scheduledTime = event.time.isBefore(OffsetDateTime.now())
		// Both checks are taken once per event, before branching, so every branch sees the same
		// location reading.
		val withinGeofence = event.isWithinFence(location)
		val withinRadius = location.isWithinRadius(event)

		when (event.state) {
			GeofenceState.ENTERING -> if (withinGeofence) {
				if (scheduledTime) {
					// due: move on to dwelling if confident enough
					transitionOrSchedule(event, GeofenceState.DWELLING)
				} else {
					// not due yet, so schedule at the event's time
					scheduleAtEventTime(event)
				}
			} else {
				// outside the geofence
				transitionTo(event, GeofenceState.EXITING)
			}
			GeofenceState.DWELLING -> when {
				!withinGeofence -> {
					if (withinRadius) {
						// then schedule out that we may be entering
						// with a confidence
						handleEntering(event)
					} else {
						// outside both the geofence and its radius,
						// so note that we're leaving
						transitionTo(event, GeofenceState.EXITING)
					}
				}
				else -> handleExiting(event)
			}
			GeofenceState.EXITING -> when {
				withinGeofence -> {
					transitionTo(event, GeofenceState.DWELLING)
				}
				scheduledTime -> {
					transitionOrSchedule(event, GeofenceState.EXITED)
				}
				else -> scheduleAtEventTime(event)
			}
			GeofenceState.EXITED -> if (withinGeofence) {
				// you're actually inside the geofence so count it
				transitionTo(event, GeofenceState.ENTERING)
			} else {
				// schedule the next check with a confidence...
				handleExiting(event)
			}
		}
	}

	/**
	 * Schedules a follow-up check unless the event's confidence is already good:
	 * with the location's confidence when that is higher, otherwise with a
	 * lowered event confidence.
	 */
	private fun handleExiting(event: GeofenceEvent) {
		when {
			// A GOOD event gets no follow-up, so earliestTime is left as it is.
			event.confidence == Confidence.GOOD -> {}
			location.confidence > event.confidence -> scheduleWithConfidence(
				event,
				location.confidence
			)
			else -> scheduleWithConfidence(event, event.confidence.lower())
		}
	}
	/**
	 * Same deal as above, but flipped...
	 */
	private fun handleEntering(event: GeofenceEvent) {
		when {
			// Mirror of handleExiting: a BAD event gets no follow-up.
			event.confidence == Confidence.BAD -> {}
			location.confidence < event.confidence -> scheduleWithConfidence(
				event,
				location.confidence
			)
			else -> scheduleWithConfidence(event, event.confidence.higher())
		}
	}

	private fun updateEarliestTime(time: OffsetDateTime?) {
		// Keeps the earliest non-null time seen. A null never replaces a set time, but an unset
		// slot takes whatever comes next: 10:05, then null, then 10:00 leaves 10:00.
		if (earliestTime == null || (time != null && time.isBefore(earliestTime!!))) {
			earliestTime = time
		}
	}

	private fun scheduleWithConfidence(event: GeofenceEvent, confidence: Confidence) {
		val nextTime = geofenceDatabase.nextTimeFor(event.id, confidence)
		updateEarliestTime(nextTime)
	}

	private fun scheduleAtEventTime(event: GeofenceEvent) {
		updateEarliestTime(event.time)
	}

	private fun transitionTo(event: GeofenceEvent, state: GeofenceState) {
		val transitionTime = geofenceDatabase.nextTimeFor(event.id, state, location.confidence)
		updateEarliestTime(transitionTime)
	}

	/**
	 * Moves the event to the given state when either the location or the event
	 * has good confidence. Otherwise schedules a follow-up check with the location's
	 * confidence when that is higher, or with a lowered event confidence.
	 */
	private fun transitionOrSchedule(event: GeofenceEvent, state: GeofenceState) {
		// Either side being GOOD is enough to take the transition time. Otherwise only a follow-up
		// time for the event is recorded.
		if (location.confidence == Confidence.GOOD || event.confidence == Confidence.GOOD) {
			transitionTo(event, state)
		} else {
			if (location.confidence > event.confidence) {
				scheduleWithConfidence(event, location.confidence)
			} else {
				scheduleWithConfidence(event, event.confidence.lower())
			}
		}
	}

	/**
	 * Runs every event inside one transaction and returns the earliest time any of them asked for.
	 * Returns null when none did.
	 */
	fun rebuild(): OffsetDateTime? {
		db.siteQueries.transaction {
			geofenceDatabase.all().forEach { event -> processEvent(event) }
		}
		return earliestTime
	}
}
