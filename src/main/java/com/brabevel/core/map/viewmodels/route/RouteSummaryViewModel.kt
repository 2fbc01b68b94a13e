/*
 * Computes its three texts once, at construction.
 */
package com.brabevel.core.map.viewmodels.route

import android.content.Context
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.Utils

/**
 * What the route summary shows: the destination, and the walk's duration and distance.
 */
class RouteSummaryViewModel(val path: Path?, val poi: Poi?, context: Context?) {
    val title: String = poi?.name.orEmpty()

    /**
     * Duration and distance fall back to empty text when either the path or the context is null;
     * travelTime is passed as seconds through toLong.
     */
    val durationText: String = if (path != null && context != null)
        Utils.NamedTimeUnit.convertSecondsToDurationString(path.travelTime.toLong(), false, context) else ""

    val distanceText: String = if (path != null && context != null)
        Utils.convertDistanceByLocale(path, true, context) else ""
}
