package com.brabevel.core.map.views

/**
 * This handler ignores the rotation error reason.
 */
private val PTRMapFragmentRotateToDirection = { errorReason: String? ->

}
