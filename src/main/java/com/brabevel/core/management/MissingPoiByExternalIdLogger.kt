/*
 * Callable that, when invoked, logs a warning naming the site and the external poi identifier a
 * lookup failed to find.
 */
package com.brabevel.core.management

import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

internal class MissingPoiByExternalIdLogger(private val site: Site, private val poiExternalIdentifier: String) : () -> Unit {
    override fun invoke() {
        Plog.w("Can't find poi for query[siteId = $site and poiExternalIdentifier=$poiExternalIdentifier]")
    }
}
