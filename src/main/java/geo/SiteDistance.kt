package geo

import app.location.Coordinates
import app.location.distanceMeters

/** Metres between two points, in the two-argument form the geofence code calls. */
fun distanceMeters(from: Coordinates, to: Coordinates): Double = from.distanceMeters(to)
