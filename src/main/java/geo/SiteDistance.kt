package geo

import app.location.AccuracyLoader
import app.location.distanceMeters

/** Metres between two points, in the two-argument form the geofence code calls. */
fun distanceMeters(from: AccuracyLoader, to: AccuracyLoader): Double = from.distanceMeters(to)
