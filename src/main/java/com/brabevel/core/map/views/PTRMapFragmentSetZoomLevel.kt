package com.brabevel.core.map.views

/**
 * This handler discards the zoom level error reason.
 */
private val PTRMapFragmentSetZoomLevel = { errorReason: String? ->

}
