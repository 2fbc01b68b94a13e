/*
 * Pairs a POI's status text with its PTRPoiOpenState value.
 */
package com.brabevel.core.map.models

data class PTRPoiOpenInformation(
    val statusText: String,
    val state: PTRPoiOpenState
)
