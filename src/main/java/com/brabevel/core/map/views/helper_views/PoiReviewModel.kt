/*
 * Holds a POI's review count and its star rating out of maxStarCount.
 */
package com.brabevel.core.map.views.helper_views

internal data class PoiReviewModel(
        val reviewCount: Long,
        val maxStarCount: Float,
        val starCount: Float,
)
