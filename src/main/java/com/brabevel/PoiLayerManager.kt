/*
 * Draws and clears point-of-interest highlights, numbered quick-access markers and an
 * interbuilding transition marker on a Mapbox map, and turns taps on the map into events for the
 * map fragment's events worker. Each method reaches the map through a weak reference and rebuilds
 * GeoJSON sources or changes layer visibility, filters and opacity. Display states are recorded in
 * poiStates by the highlight and deselect calls. handleMapTap uses the level last given to
 * setCurrentLevel, so that setter must run first or taps resolve with no site, building or level.
 */
package com.brabevel

import android.util.ArrayMap
import com.google.gson.JsonObject
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PoiDisplayState
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.isCustomLayer
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.internal.getLocalizedPoiNameAttributeKey
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.UUID

/**
 * Source and layer ids looked up in the map style; a lookup that finds nothing is logged and the
 * change is skipped.
 */
private const val POI_SOURCE_ID = "source_selected_ptr"
private const val QA_SOURCE_ID = "source_quick-access_ptr"
private const val QA_SYMBOL_ID = "symbol_quick-access_ptr"
private const val QA_SYMBOL_ID_SELECTED = "symbol_quick-access-selected_ptr"
private const val PREFIX_LAYER_ID_FILL = "fill_"
/**
 * Feature property keys; handleMapTap reads the same keys back from rendered features, so writers
 * and readers must agree on them.
 */
private const val PROP_TYPE_CODE = "typeCode"
private const val PROP_BUILDING_ID = "bid"
private const val PROP_SITE_ID = "sid"
private const val PROP_FEATURE_ID = "fid"
private const val PROP_NAME = "name"
private const val PROP_EMULATED_ID = "eid"

/**
 * Type-code values that handleMapTap compares against each tapped feature's typeCode property to
 * choose building, site or quick-access handling.
 */
private const val PROP_VAL_TC_BUILDING = "building-outline"
private const val PROP_VAL_TC_SITE = "site-outline"
private const val PROP_VAL_TC_QUICK_ACCESS = "quick-access"

internal class PoiLayerManager(
    mapboxMap: MapboxMap,
    mapFragment: PTRMapFragment
) {

    /**
     * Written by highlightPoi, deselectPoi and clearHighlights; none of them removes an entry, so
     * a POI stays in the map once it has been given a state.
     */
    val poiStates: MutableMap<Poi, PoiDisplayState> = ArrayMap()

    /**
     * Both are weak, so this manager does not keep the fragment or map reachable; each method
     * checks get() and skips its work when the target is gone.
     */
    private val mapFragmentRef = WeakReference(mapFragment)
    private val mapboxMapRef = WeakReference(mapboxMap)

    // Level used to resolve tapped POIs and the location of plain map taps
    private var currentLevel: Level? = null

    /**
     * Shows the transition symbol layer and replaces the transitions source with a single point
     * feature carrying level, building and site ids plus the direction's message.
     */
    fun showInterbuildingPortal(interbuildingDirection: PathDirection) {
        val interbuildingMessage = interbuildingDirection.message
        val calcLoc = interbuildingDirection.location
        interbuildingDirection.location.run {
            mapboxMapRef.get()?.style?.let { style ->
                (style.getLayerAs<SymbolLayer>("symbol_transitions_ptr") as? SymbolLayer)?.let { layer ->
                    layer.setProperties(PropertyFactory.visibility(Property.VISIBLE))
                } ?: run {
                    // The return leaves the whole method, so the source is not updated when the
                    // layer is missing.
                    Plog.w("Could not get layer: symbol_transitions_ptr")
                    return
                }

                val feature = com.mapbox.geojson.Feature.fromGeometry(
                    Point.fromLngLat(calcLoc.lon, calcLoc.lat),
                    JsonObject(),
                    UUID.randomUUID().toString()
                )

                // Missing level, building or site ids are stored as
                // PositioningTypes.INVALID_INTEGER rather than left out.
                feature.addNumberProperty("lvl", level?.index ?: PositioningTypes.INVALID_INTEGER)
                feature.addNumberProperty("bid", building?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
                feature.addNumberProperty("sid", site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
                feature.addStringProperty("message", interbuildingMessage)

                (style.getSourceAs<GeoJsonSource>("source_transitions_ptr") as? GeoJsonSource)?.setGeoJson(
                    FeatureCollection.fromFeature(
                        feature
                    )
                ) ?: Plog.w(ErrorCategory.MaplibreFailure, ErrorCause.NoSourceTransitions)
            }
        } ?: kotlin.run {
            // Reached only when the map or its style is unavailable.
            Plog.w("Could not get style for interbuilding portal")
        }
    }

    /**
     * The state becomes NORMAL even if the selected source cannot be found.
     */
    fun deselectPoi(poi: Poi) {
        poiStates[poi] = PoiDisplayState.NORMAL
        val source = getSelectedSource() ?: return
        // Rebuilds the source from its queried features minus every feature whose fid equals the
        // POI id; other highlighted features are kept.
        val features = source.querySourceFeatures(null)
        val existingFeatures = features.toMutableList()
        existingFeatures.removeAll { feature -> feature.getProperty(PROP_FEATURE_ID)?.asString == poi.id }
        source.setGeoJson(FeatureCollection.fromFeatures(existingFeatures))
    }

    /**
     * Tries each tapped feature in query order and stops at the first one that resolves to a
     * marker, custom feature, building, site, quick-access POI or POI; if none does, a plain map
     * tap is reported.
     */
    fun handleMapTap(coords: LatLng) {
        val mapboxMap: MapboxMap? = mapboxMapRef.get()
        val pixelCoords = mapboxMap?.projection?.toScreenLocation(coords) ?: return
        val qualifiedLayers = mutableListOf<String>()
        mapboxMap.style?.run {
            this.layers?.run {
                forEach {
                    // Only visible PTR symbol layers are queried, so hidden markers cannot be
                    // tapped.
                    if (it.isPTRLayer && (it.visibility.value != Property.NONE) && it is SymbolLayer) {
                        qualifiedLayers.add(it.id)
                    }
                }
                // Also query the fill layer matching each visible symbol layer
                val symbolLayers = qualifiedLayers.toTypedArray()
                symbolLayers.forEach {
                    qualifiedLayers.add(it.replace("symbol_", PREFIX_LAYER_ID_FILL))
                }
            }
        }

        val tappedFeatures = mapboxMap.queryRenderedFeatures(
            pixelCoords,
            *qualifiedLayers.toTypedArray()
        )
        val mapFragment = mapFragmentRef.get() ?: return

        for (it in tappedFeatures) {
            // Features without an fid are skipped entirely, even when they have a typeCode.
            val id = it.getProperty(PROP_FEATURE_ID)?.asString ?: continue
            // Annotations and custom drawings are checked before type codes, so an id that matches
            // either one takes priority.
            mapFragment.annotations[id]?.let { mapMarker ->
                mapFragment.mapEventsWorker?.onMarkerTapped(mapMarker)
                return
            }
            mapFragment.customDrawingsWorker?.findFeature(id)?.let { mapFeature ->
                mapFragment.mapEventsWorker?.onCustomFeatureTapped(mapFeature)
                return
            }
            val typeCode: String = it.getProperty(PROP_TYPE_CODE)?.asString ?: continue

            if (typeCode == PROP_VAL_TC_BUILDING) {
                // A building or site tap returns even when the lookup finds nothing, so no map tap
                // is reported for it; only a missing or non-numeric id moves on to the next
                // feature.
                val buildingId = it.getProperty(PROP_BUILDING_ID)?.asString?.toIntOrNull() ?: continue
                val building = Pointr.pointr?.siteManager?.getBuilding(buildingId)
                building?.let { bld ->
                    mapFragment.mapEventsWorker?.onBuildingTapped(bld)
                }
                return
            } else if (typeCode == PROP_VAL_TC_SITE) {
                val siteId = it.getProperty(PROP_SITE_ID)?.asString?.toIntOrNull() ?: continue
                val site = Pointr.pointr?.siteManager?.getSite(siteId)
                site?.let { s ->
                    mapFragment.mapEventsWorker?.onSiteTapped(s)
                }
                return
            }
            // Needs an integer sid, an eid and a name that parses as a plain integer, for example
            // "3"; any other name skips the feature. If the site is not found, the feature still
            // goes on to the POI check below.
            if (typeCode == PROP_VAL_TC_QUICK_ACCESS) {
                val siteId = it.getProperty(PROP_SITE_ID)?.asInt ?: continue
                val poiId = it.getProperty(PROP_EMULATED_ID)?.asString ?: continue
                val number = it.getProperty(PROP_NAME)?.asString?.toIntOrNull() ?: continue
                val site = Pointr.pointr?.siteManager?.getSite(siteId)
                if (site != null) {
                    val poi = Pointr.pointr?.poiManager?.getPoiByIdentifier(site, poiId) ?: continue
                    mapFragment.mapEventsWorker?.onQuickAccessTapped(poi, number)
                    return
                }
            }
            if (Pointr.pointr?.featureTypeCoordinator?.isOfClass(
                    typeCode,
                    FeatureClassType.Poi
                ) == true
            ) {
                // POIs are looked up in the site of the current level, not the site stored on the
                // feature, so a null currentLevel skips every POI feature.
                val level = currentLevel ?: continue
                val building = level.building ?: continue
                val site = building.site ?: continue
                val poi = Pointr.pointr?.poiManager?.getPoiByIdentifier(site, id) ?: continue

                // With an empty or null filteredPoiSet every POI can be tapped; with a non-empty
                // set only the POIs in it can.
                if (mapFragment.filteredPoiSet?.let { it.isNotEmpty() && !it.contains(poi.id) } == true) {
                    // if there are some filtered pois and if they don't match with current poi
                    continue
                }

                mapFragment.mapEventsWorker?.onPoiTapped(poi)
                return
            }
        }

        // The map-tap location carries the current level and its building and site, each null when
        // no level has been set.
        val calcLoc: CalculatedLocation
        currentLevel.let { level ->
            calcLoc =
                CalculatedLocation(coords.latitude, coords.longitude, level?.building?.site, level?.building, level)
        }
        mapFragment.mapEventsWorker?.onMapTapped(calcLoc)
    }

    /**
     * Ends quick-access mode: every PTR layer except those with ids starting "path_default_ptr" is
     * made visible, then both quick-access layers are hidden and their source is emptied.
     */
    fun hideQuickAccess() {
        mapboxMapRef.get()?.let {
            it.style?.let { style ->
                style.getLayerAs<SymbolLayer>(QA_SYMBOL_ID)?.let { qaLayer ->
                    style.getLayerAs<SymbolLayer>(QA_SYMBOL_ID_SELECTED)?.let { qaSelectedLayer ->
                        for (layer in style.layers) {
                            if (layer.isPTRLayer) {
                                if (layer.id.startsWith("path_default_ptr")) {
                                    continue
                                }
                                layer.setProperties(PropertyFactory.visibility(Property.VISIBLE))
                            }
                        }

                        // This comes after the loop so the quick-access layers end up hidden even
                        // if the loop made them visible.
                        qaLayer.setProperties(PropertyFactory.visibility(Property.NONE))
                        qaSelectedLayer.setProperties(PropertyFactory.visibility(Property.NONE))
                        style.getSourceAs<GeoJsonSource>(QA_SOURCE_ID)?.let { source ->
                            source.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
                        } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessSource)
                    } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessLayer)
                } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessLayer)
            } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
        } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
    }

    /**
     * Finds the selected-POI source by scanning the style's sources; the unchecked cast throws
     * ClassCastException if a source with that id is not a GeoJsonSource.
     */
    private fun getSelectedSource(): GeoJsonSource? {
        val mapboxMap = mapboxMapRef.get() ?: return null
        val mapStyle = mapboxMap.style ?: run {
            Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
            return null
        }
        val source = mapStyle.sources.find { it.id == POI_SOURCE_ID } ?: run {
            Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoSourceSelected)
            return null
        }
        return source as GeoJsonSource
    }

    /**
     * Restricts the selected quick-access layer to features whose eid equals this POI's id; all
     * other quick-access features are filtered out of that layer.
     */
    fun filterSelectedQuickAccess(poi: Poi) {
        mapboxMapRef.get()?.let {
            it.style?.let { style ->
                style.getLayerAs<SymbolLayer>(QA_SYMBOL_ID_SELECTED)?.let { layer ->
                    val newFilter = Expression.eq(Expression.get(PROP_EMULATED_ID), Expression.literal(poi.id))
                    layer.setFilter(newFilter)
                } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessLayer)
            } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
        } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
    }

    /**
     * Only sets the level; nothing is redrawn until the next tap.
     */
    fun setCurrentLevel(level: Level) {
        currentLevel = level
    }

    /**
     * The direction argument is only logged; the layer is hidden no matter which direction is
     * passed.
     */
    fun hideInterbuildingPortal(interbuildingDirection: PathDirection?) {
        Plog.v("Will hide: $interbuildingDirection")
        mapboxMapRef.get()?.style?.let {
            (it.getLayerAs<SymbolLayer>("symbol_transitions_ptr") as? SymbolLayer)?.let { layer ->
                layer.setProperties(PropertyFactory.visibility(Property.NONE))
            } ?: Plog.w("Could not get layer: symbol_transitions_ptr")
        } ?: kotlin.run {
            Plog.w("Could not get style for interbuilding portal")
        }
    }

    /**
     * Replaces the whole selected source with one feature for this POI, so only the most recent
     * highlight is drawn, while poiStates may still hold older HIGHLIGHTED entries.
     */
    fun highlightPoi(poi: Poi) {
        val calcLoc = poi.location
        val level = calcLoc.level
        // A POI without a level is neither drawn nor given a state.
        if (level == null) {
            Plog.w("POI without level!!! Cannot highlight")
            return
        }

        poiStates[poi] = PoiDisplayState.HIGHLIGHTED
        val levelIndex = level.index
        // A missing building or site is written as 0, not as the invalid marker used in
        // showInterbuildingPortal.
        val buildingId = level.building?.internalIdentifier ?: 0
        val siteId = level.building?.site?.internalIdentifier ?: 0

        val feature = com.mapbox.geojson.Feature.fromGeometry(
            Point.fromLngLat(calcLoc.lon, calcLoc.lat),
            JsonObject(),
            UUID.randomUUID().toString()
        ).apply {
            // The fid written here is what deselectPoi matches on when it removes the feature.
            addStringProperty(PROP_FEATURE_ID, poi.id)
            addNumberProperty(PROP_SITE_ID, siteId)
            addNumberProperty(PROP_BUILDING_ID, buildingId)
            addNumberProperty("lvl", levelIndex)

            addStringProperty(PROP_NAME, poi.name)
            val localizedNameKey = getLocalizedPoiNameAttributeKey()
            // The localized name falls back to poi.name when the attribute is missing or is not a
            // String.
            addStringProperty(localizedNameKey, poi.attributes[localizedNameKey] as? String ?: poi.name)
        }

        mapboxMapRef.get()?.style?.let { style ->
            style.getSourceAs<GeoJsonSource>(POI_SOURCE_ID)?.setGeoJson(
                FeatureCollection.fromFeature(
                    feature
                )
            ) ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoSourceSelected)
        } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
    }

    /**
     * An empty poiList returns before any layer or source is changed, so the current view stays as
     * it is.
     */
    fun showQuickAccess(selectedPoi: Poi, poiList: List<Poi>, formatter: NumberFormat?) {
        if (poiList.isEmpty()) {
            return
        }
        mapboxMapRef.get()?.let {
            it.style?.let { style ->
                style.getSourceAs<GeoJsonSource>(QA_SOURCE_ID)?.let { source ->
                    style.getLayerAs<SymbolLayer>(QA_SYMBOL_ID)?.let { qaLayer ->
                        style.getLayerAs<SymbolLayer>(QA_SYMBOL_ID_SELECTED)?.let { qaSelectedLayer ->
                            val ptrFeatures = poiList.mapIndexed { index, poi ->
                                val layerId = if (selectedPoi.id == poi.id) qaSelectedLayer.id else qaLayer.id
                                Feature(
                                    PROP_VAL_TC_QUICK_ACCESS, poi.id, GeoPoint(poi.location.lat, poi.location.lon),
                                    poi.location, mapOf(PROP_NAME to (formatter?.format((index + 1)) ?: (index + 1).toString()))
                                ).apply {
                                    layerInternalIdentifier = layerId
                                }.mapboxFeature
                            }
                            source.setGeoJson(FeatureCollection.fromFeatures(ptrFeatures))
                            // Every PTR symbol layer is hidden first and the two quick-access
                            // layers are shown afterwards, so this order leaves only quick-access
                            // symbols visible.
                            for (layer in style.layers) {
                                if (layer.isPTRLayer && layer is SymbolLayer) {
                                    layer.setProperties(PropertyFactory.visibility(Property.NONE))
                                }
                            }
                            qaLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE))
                            qaSelectedLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE))
                        } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessLayer)
                    } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessLayer)
                } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoQuickAccessSource)
            } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
        } ?: Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
    }

    /**
     * A null or empty list sets full opacity on every non-custom PTR symbol layer, which undoes
     * any earlier fading.
     */
    fun updatePoiOpacity(list: List<String>?) {
        mapboxMapRef.get()?.let {
            it.style?.layers?.let { layers ->
                val (iconValue, textValue) = if (list != null && list.isNotEmpty()) {
                    val matchingIds = list.map { pattern -> Expression.eq(Expression.get(PROP_FEATURE_ID), Expression.literal(pattern)) }
                        .toTypedArray()
                    val otherIds = list.map { pattern -> Expression.neq(Expression.get(PROP_FEATURE_ID), Expression.literal(pattern)) }
                        .toTypedArray()
                    Pair(
                        PropertyFactory.iconOpacity(
                            Expression.switchCase(
                                Expression.any(*matchingIds), Expression.literal(1.0f), Expression.all(*otherIds),
                                Expression.literal(0.0f), Expression.literal(1.0f)
                            )
                        ),
                        PropertyFactory.textOpacity(
                            Expression.switchCase(
                                Expression.any(*matchingIds), Expression.literal(1.0f), Expression.all(*otherIds),
                                Expression.literal(0.0f), Expression.literal(1.0f)
                            )
                        )
                    )
                } else {
                    Pair(
                        PropertyFactory.iconOpacity(Expression.literal(1.0f)),
                        PropertyFactory.textOpacity(Expression.literal(1.0f))
                    )
                }

                // Custom layers keep their own opacity; only non-custom PTR symbol layers get the
                // new values.
                for (layer in layers) {
                    if (layer.isPTRLayer && layer is SymbolLayer && !layer.isCustomLayer) {
                        layer.setProperties(iconValue, textValue)
                    }
                }
            }
        }
    }

    /**
     * Keeps every entry in poiStates but sets each one to NORMAL, then empties the selected
     * source; if that source is missing, only the states change.
     */
    fun clearHighlights() {
        poiStates.forEach { (poi, _) -> poiStates[poi] = PoiDisplayState.NORMAL }
        getSelectedSource()?.setGeoJson(FeatureCollection.fromFeatures(arrayListOf()))
    }

}
