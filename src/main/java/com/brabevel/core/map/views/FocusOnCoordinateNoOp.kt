/*
 * Result callback that discards the string result it is given.
 */
package com.brabevel.core.map.views

internal object FocusOnCoordinateNoOp : (String?) -> Unit {
    override fun invoke(result: String?) {
      /*no-op*/
    }
}
