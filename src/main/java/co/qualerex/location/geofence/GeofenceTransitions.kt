/*
 * Maps geofence transition types to the codes 1, 2 and 4 and back, through a map built once from
 * every enum value; an unknown code gives null.
 */
package co.qualerex.location.geofence

private val transitionsByCode = GeofenceTransitionType.values().associateBy { it.toCode() }

fun fromCode(code: Int): GeofenceTransitionType? {
    return findType(code)
}

fun GeofenceTransitionType.toCode(): Int {
    return when (this) {
        GeofenceTransitionType.ENTER -> 1
        GeofenceTransitionType.EXIT -> 2
        GeofenceTransitionType.DWELL -> 4
    }
}

private fun findType(code: Int): GeofenceTransitionType? {
    return transitionsByCode[code]
}
