/*
 * Supplies an empty site set as a fallback, logging a warning on every invocation.
 */
package com.brabevel.core.site

import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

internal object EmptySitesFallback : () -> Set<Site> {
    override fun invoke(): Set<Site> {
        Plog.w("No sites available. Returning empty set")
        return emptySet()
    }
}
