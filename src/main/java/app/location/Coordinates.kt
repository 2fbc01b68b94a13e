package app.location

/** A point on the earth: what a site location and a location sample share. */
interface Coordinates {
    val latitude: Double
    val longitude: Double
}
