/*
 * Holds a scroll completion handler that takes an optional error reason and ignores it.
 */
package com.brabevel.core.map.views

internal val PTRMapFragmentScrollToLocation = { errorReason: String? ->

}
