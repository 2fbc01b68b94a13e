package com.brabevel.core.map.views

/**
 * This handler ignores the scroll error reason.
 */
private val PTRMapFragmentScrollToLocation = { errorReason: String? ->

}
