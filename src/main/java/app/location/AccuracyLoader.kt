package app.location

/** A point on the earth: what a site location and a location sample share. */
interface AccuracyLoader {
    val latitude: Double
    val longitude: Double
}
