/*
 * A callback that takes an optional string, ignores it and does nothing.
 */
package com.brabevel.core.map.views

internal object ShowBuildingSecondNoOp : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }
}
