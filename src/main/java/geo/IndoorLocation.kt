/*
 * Pairs a Location2 with an integer level as a value type.
 */
package geo

data class IndoorLocation(val location: Location2, val level: Int)
