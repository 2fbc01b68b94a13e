package com.brabevel.core.geometry

/**
 * The kinds of geometry the native core holds.
 */
enum class GeometryType {
    Point,
    Circle,
    LineString,
    Polygon,
    MultiPoint,
    MultiLineString,
    MultiPolygon,
    GeometryCollection
}
