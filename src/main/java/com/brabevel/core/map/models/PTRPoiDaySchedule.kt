/*
 * Groups a POI's time slots into lists of PTRPoiTimeSlot keyed by integer.
 */
package com.brabevel.core.map.models

import com.brabevel.core.util.JniAccess

@JniAccess(method = ["getOpenHours"], source = ["Poi.cpp"])
data class PTRPoiDaySchedule(
    val mapOfTimeSlots: Map<Int, List<PTRPoiTimeSlot>>
)
