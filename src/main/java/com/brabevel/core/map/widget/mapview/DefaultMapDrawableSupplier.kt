package com.brabevel.core.map.widget.mapview

import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.schedule

/**
 * A [MapDrawableSupplier] implementation which uses API to get list of [MapDrawable] for passed in [level]
 */
open class DefaultMapDrawableSupplier : MapDrawableSupplier {
    /**
     * Returns an empty list when Pointr, its POI manager or the level's POIs are unavailable.
     */
    override fun getListOfDrawablesForLevel(level: Level): List<MapDrawable> {
        val poiList = Pointr.getPointr()?.poiManager?.getPois(level)?.poiList ?: emptyList()
        return poiList.schedule { emptyList<Poi>() }
    }
}
