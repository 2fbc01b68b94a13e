/*
 * Holds a zoom-to-location completion handler that takes an optional error reason and ignores it.
 */
package com.brabevel.core.map.views

internal val PTRMapFragmentZoomToLocation = { errorReason: String? ->

}
