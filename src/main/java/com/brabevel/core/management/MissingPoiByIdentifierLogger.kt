/*
 * Callable that, when invoked, logs a warning naming the site and the poi identifier a lookup
 * failed to find.
 */
package com.brabevel.core.management

import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

internal class MissingPoiByIdentifierLogger(private val site: Site, private val poiIdentifier: String) : () -> Unit {
    override fun invoke() {
        Plog.w("Can't find poi for query[siteId = $site and poiIdentifier=$poiIdentifier]")
    }
}
