/*
 * Holds a zoom-level completion handler that takes an optional error reason and ignores it.
 */
package com.brabevel.core.map.views

internal val PTRMapFragmentSetZoomLevel = { errorReason: String? ->

}
