package com.brabevel.core.positioning.model

/**
 * A latitude/longitude box given by its four edges.
 */
open class BoundingBox(
    open val northLatitude: Double,
    open val eastLongitude: Double,
    open val southLatitude: Double,
    open val westLongitude: Double
)
