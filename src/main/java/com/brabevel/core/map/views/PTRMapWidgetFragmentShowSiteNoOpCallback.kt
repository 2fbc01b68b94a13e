/*
 * Empty callback for showSite calls that need no result.
 */
package com.brabevel.core.map.views

internal object PTRMapWidgetFragmentShowSiteNoOpCallback : (String?) -> Unit {
    override operator fun invoke(it: String?) {}
}
