package com.brabevel.core.map.views

/**
 * This handler discards the zoom error reason.
 */
private val PTRMapFragmentZoomToLocation = { errorReason: String? ->

}
