/*
 * Completion callback that accepts the optional string and does nothing with it.
 */
package com.brabevel.core.map.views

internal object ShowPoiCategory7Callback : (String?) -> Unit {
    override fun invoke(p1: String?) {
        // nothing
    }

}
