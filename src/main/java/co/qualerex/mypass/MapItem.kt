/*
 * Wraps one Circle in a value type with structural equality.
 */
package co.qualerex.mypass

import geo.Circle

data class MapItem(val circle: Circle)
