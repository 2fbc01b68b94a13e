/*
 * Completion callback that receives the optional string and ignores it.
 */
package com.brabevel.core.map.views

internal object ShowPoiCategory4Callback : (String?) -> Unit {
    override fun invoke(p1: String?) {
        // do nothing
    }

}
