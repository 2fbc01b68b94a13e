package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

/**
 * Finds the building with internal id [buildingId] in the fetched site and the level with
 * [levelIndex] in it; hands on level, building and site.
 */
internal class LevelWithIndexCallback(
    private val buildingId: Int,
    private val onComplete: CallbackTypes.PathSessionAction,
    private val levelIndex: Int
) : Function2<Site?, PTRBaseError?, Unit> {
    override fun invoke(site: Site?, error: PTRBaseError?) {
        if (site == null || error != null) {
            onComplete.invoke(null, null, site, error ?: PTRBaseError(ErrorCause.CouldntFetchSite))
            return
        }
        LevelIndexCallback(levelIndex, onComplete).invoke(
            site, site.buildings.firstOrNull { it.internalIdentifier == buildingId }, null
        )
    }
}
