/*
 * Resolves a level inside a fetched building and reports level, building and site, or an error,
 * through the path session action.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

/** Finds the level with [levelIndex] in the fetched building; hands on level, building and site. */
internal class LevelIndexCallback(
    private val levelIndex: Int,
    private val onComplete: CallbackTypes.PathSessionAction
) : CallbackTypes.SitePoiErrorAction {
    override fun invoke(site: Site?, item: Any?, error: PTRBaseError?) {
        // A non-null item that is not a Building makes this cast throw.
        val building = item as Building?
        if (building == null || error != null) {
            onComplete.invoke(null, building, site, error ?: PTRBaseError(ErrorCause.CouldntFetchBuilding))
            return
        }
        val level = building.levels.firstOrNull { it.index == levelIndex }
        if (level == null) {
            onComplete.invoke(null, building, site, PTRBaseError(ErrorCause.CouldntFetchLevel))
        } else {
            onComplete.invoke(level, building, site, null)
        }
    }
}
