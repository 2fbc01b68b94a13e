/*
 * Empty callback that the retry action passes to showSite when it has none.
 */
package com.brabevel.core.map.views

internal object PTRMapWidgetFragmentShowPoiDetailsRetryNoOpCallback : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }
}
