/*
 * Holds a rotation completion handler that receives an optional error reason and ignores it.
 */
package com.brabevel.core.map.views

internal val PTRMapFragmentRotateToDirection = { errorReason: String? ->

}
