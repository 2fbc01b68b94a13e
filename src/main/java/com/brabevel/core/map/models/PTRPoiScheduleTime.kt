/*
 * Holds one opening-hours time as hours, minutes and a minute offset.
 */
package com.brabevel.core.map.models

import com.brabevel.core.util.JniAccess

@JniAccess(method = ["getOpenHours"], source = ["Poi.cpp"])
data class PTRPoiScheduleTime(
    val hours: Int,
    val minutes: Int,
    val offsetMinutes: Int
)
