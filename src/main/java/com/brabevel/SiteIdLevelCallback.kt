/*
 * Turns a fetched site into the level whose index matches, reporting site, level and error to one
 * completion action.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

/** Finds the level with [levelIndex] in any building of the fetched site. */
internal class SiteIdLevelCallback(
    private val levelIndex: Int,
    private val onComplete: CallbackTypes.SitePoiErrorAction
) : Function2<Site?, PTRBaseError?, Unit> {
    override fun invoke(site: Site?, error: PTRBaseError?) {
        if (site == null || error != null) {
            // A null site without an error is still reported, as CouldntFetchSite.
            onComplete.invoke(site, null, error ?: PTRBaseError(ErrorCause.CouldntFetchSite))
            return
        }
        // Buildings are searched in list order, so with a shared index the first building's level
        // wins.
        val level = site.buildings.flatMap { it.levels }.firstOrNull { it.index == levelIndex }
        if (level == null) {
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchLevel))
        } else {
            onComplete.invoke(site, level, null)
        }
    }
}
