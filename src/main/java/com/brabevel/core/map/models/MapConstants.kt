/*
 * Holds the string ids this module gives to map layers and sources, and the feature-property keys
 * its filters read. Most layer and source ids end with PTR_SUFFIX, which is how isPTRLayer in
 * MapboxLayerExt tells them apart from style layers. The level, building and customLayerId keys
 * are the property names that updateLevel compares against when it builds filter expressions, so
 * the features on the map must use the same names.
 */
package com.brabevel.core.map.models

/**
 * class which holds constant values for the map module
 */
class MapConstants {
    companion object {
        /**
         * Added to the end of each module-owned id. isPTRLayer tests only this ending, so changing
         * the value changes every id built from it and which layers count as module layers.
         */
        internal const val PTR_SUFFIX = "_ptr"
        /**
         * Joins to "path_default_ptr", the same form the template-based ids below produce.
         */
        internal const val LAYER_PATH_IDENTIFIER = "path_default" + PTR_SUFFIX
        internal const val LAYER_QUICK_ACCESS_PTR = "symbol_quick-access$PTR_SUFFIX"
        internal const val LAYER_QUICK_ACCESS_SELECTED_PTR = "symbol_quick-access-selected$PTR_SUFFIX"
        internal const val LAYER_FILL_BUILDING_OUTLINE = "fill_building-outline$PTR_SUFFIX"
        internal const val SYMBOL_TRANSITIONS_PTR = "symbol_transitions$PTR_SUFFIX"
        internal const val SYMBOL_SELECTED_PTR = "symbol_selected$PTR_SUFFIX"
        internal const val SYMBOL_ANNOTATIONS_PTR = "symbol_annotations$PTR_SUFFIX"
        internal const val ANNOTATION_IMAGE_SUFFIX = "-image"
        internal const val SOURCE_IDENTIFIER = "source$PTR_SUFFIX"
        internal const val SOURCE_PATH_IDENTIFIER = "source_path$PTR_SUFFIX"
        internal const val SOURCE_SELECTED_IDENTIFIER = "source_selected$PTR_SUFFIX"
        internal const val SOURCE_TRANSITIONS_IDENTIFIER = "source_transitions${PTR_SUFFIX}"
        internal const val SOURCE_CUSTOM_FEATURES_IDENTIFIER = "source_custom_features${PTR_SUFFIX}"
        internal const val SOURCE_CUSTOM_ANNOTATIONS_IDENTIFIER =
            "source_custom_annotations${PTR_SUFFIX}"
        internal const val SOURCE_QUICK_ACCESS_PTR = "source_quick-access$PTR_SUFFIX"
        internal const val SOURCE_ANNOTATIONS_PTR = "source_annotations$PTR_SUFFIX"
        /**
         * This id and the four after it have no PTR_SUFFIX, so isPTRLayer returns false for layers
         * with these ids.
         */
        internal const val MAPBOX_LAYER_BUILDINGS = "buildings"
        internal const val MAPBOX_LAYER_BUILDINGS_3D = "buildings-3D"
        internal const val MAPBOX_LAYER_META_BUILDINGS = "meta-buildings"
        internal const val SITE_OUTLINE = "site-outline"
        internal const val BUILDING_OUTLINE = "building-outline"
        /**
         * The constants from here down are feature-property names used inside Expression.get, not
         * layer or source ids.
         */
        internal const val typeCodeKey = "typeCode"
        /**
         * hasLevelFilter looks for this short text anywhere in a filter's string form, so any
         * filter mentioning "lvl" counts as having a level filter.
         */
        internal const val levelKey = "lvl"
        /**
         * hasBuildingFilter finds "bid" the same way, by a substring search of the filter's string
         * form.
         */
        internal const val buildingIdKey = "bid"
        internal const val customLayerKey = "customLayerId"
        internal const val siteIdKey = "sid"
        /**
         * Unlike its neighbours, this is a value to compare a typeCode against, not a property
         * name.
         */
        internal const val QUICK_ACCESS_TYPE_CODE = "quick-access"
        internal const val featureIdKey = "fid"
        internal const val featureEidKey = "eid"
        internal const val circleRadiusKey = "circleRadiusKey"
        internal const val messageKey = "message"
        internal const val nameKey = "name"
        internal const val shouldAllowOverlap = "shouldAllowOverlap"
    }
}
