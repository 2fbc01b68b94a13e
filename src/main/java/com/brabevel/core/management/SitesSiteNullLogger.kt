/*
 * Singleton function object taking no arguments; each call logs a Plog warning that the site sites
 * query returned null, then returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

internal class SitesSiteNullLogger private constructor() : () -> List<Site>? {
    override fun invoke(): List<Site>? {
        Plog.w("getSitesForSite(Site) returned null")
        return null
    }

    companion object {
        val instance = SitesSiteNullLogger()
    }
}
