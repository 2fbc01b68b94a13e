/*
 * Adds extensions that let code read or replace the filter of any Mapbox layer without knowing its
 * subclass, and that rebuild a layer's filter for a chosen Level. updateLevel chooses its clauses
 * from hasLevelFilter, hasBuildingFilter and isCustomLayer. The first two read the layer's current
 * filter through the filter getter. It then joins the clauses with all and writes the result back
 * through setFilter. Because the new filter again contains the level and building keys, a later
 * call on the same layer still finds those filters.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.PositioningTypes

/**
 * The base Layer has no filter getter, so this dispatches to each subclass that has one. Other
 * layer types return null, which makes hasBuildingFilter and hasLevelFilter false.
 */
internal val Layer.filter: Expression?
    get() = when (this) {
        is LineLayer -> this.filter
        is HeatmapLayer -> this.filter
        is CircleLayer -> this.filter
        is SymbolLayer -> this.filter
        is FillLayer -> this.filter
        is FillExtrusionLayer -> this.filter
        else -> null
    }

internal val Layer.hasBuildingFilter: Boolean
    get() = filter?.toString()?.contains(MapConstants.buildingIdKey) == true

internal val Layer.hasLevelFilter: Boolean
    get() = filter?.toString()?.contains(MapConstants.levelKey) == true

/**
 * Delegates entirely to PTRMapLayer.isCustomDrawingLayer.
 */
internal val Layer.isCustomLayer: Boolean
    get() = PTRMapLayer.isCustomDrawingLayer(this)

/**
 * For example, "symbol_selected_ptr" gives true and "buildings" gives false.
 */
internal val Layer.isPTRLayer: Boolean
    get() = id.endsWith(MapConstants.PTR_SUFFIX)

internal fun Layer.setFilter(expression: Expression) {
    // Inside each branch the smart cast makes setFilter call the subclass member, not this
    // extension. Layer types not listed are left unchanged, and nothing is reported.
    when (this) {
        is LineLayer -> {
            setFilter(expression)
        }
        is HeatmapLayer -> {
            setFilter(expression)
        }
        is CircleLayer -> {
            setFilter(expression)
        }
        is SymbolLayer -> {
            setFilter(expression)
        }
        is FillLayer -> {
            setFilter(expression)
        }
        is FillExtrusionLayer -> {
            setFilter(expression)
        }
    }
}

/**
 * Builds up to three clauses and applies them as one filter that replaces the layer's whole
 * previous filter.
 */
internal fun Layer.updateLevel(level: Level) {
    val filterList = mutableListOf<Expression>()

    if (this.hasLevelFilter || isCustomLayer) {
        // Matches features whose level equals INVALID_INTEGER, that is, features not tied to any
        // level.
        val noLevelFilter = Expression.eq(
            Expression.get(MapConstants.levelKey),
            Expression.literal(PositioningTypes.INVALID_INTEGER)
        )

        // For level.index 2, features with lvl 2 or lvl INVALID_INTEGER stay visible, and lvl 1 is
        // hidden.
        val levelFilter = Expression.any(
            Expression.eq(
                Expression.get(MapConstants.levelKey),
                Expression.literal(level.index)
            ),
            noLevelFilter
        )

        filterList.add(levelFilter)
    }

    if (this.hasBuildingFilter || isCustomLayer) {
        // Each stop maps one building id to true, and any id without a stop falls to the
        // literal(false) default given to match.
        val buildingAvailableFilter = mutableListOf<Expression.Stop>()
        val invalidLevelBuildingFilter = Expression.stop(PositioningTypes.INVALID_INTEGER, true)
        buildingAvailableFilter.add(invalidLevelBuildingFilter)

        // If the level has no building, or its site has no building list, only the INVALID_INTEGER
        // stop is added. Features then show only when they belong to no building.
        if (level.building != null && level.building?.site?.buildings != null) {
            level.building!!.site!!.buildings?.forEach {
                buildingAvailableFilter.add(
                    Expression.stop(
                        it.internalIdentifier,
                        true
                    )
                )
            }
        }

        val buildingFilter = Expression.match(
            Expression.get(
                MapConstants.buildingIdKey
            ),
            Expression.literal(false),
            *buildingAvailableFilter.toTypedArray()
        )

        filterList.add(buildingFilter)
    }

    // Custom layers also need customLayerId to equal this layer's id. This splits features that
    // share a source between the custom layers.
    if (isCustomLayer) {
        val customLayerFilter = Expression.eq(
            Expression.get(MapConstants.customLayerKey),
            Expression.literal(id)
        )

        filterList.add(customLayerFilter)
    }

    // With no clauses, the existing filter is kept as it is, not cleared.
    if (filterList.isEmpty()) {
        return
    }

    val filter = Expression.all(*filterList.toTypedArray())

    setFilter(filter)
}
