/*
 * Callback that does nothing, used when the caller supplied none.
 */
package com.brabevel.core.map.views

internal object PTRMapWidgetFragmentShowPoiDetailsResultNoOpCallback: (String?) -> Unit {
    override operator fun invoke(it: String?) {

    }
}
