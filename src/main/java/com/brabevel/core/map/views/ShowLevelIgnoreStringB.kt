/*
 * Accepts a nullable string and ignores it, serving as a no-op callback.
 */
package com.brabevel.core.map.views

internal object ShowLevelIgnoreStringB : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }
}
