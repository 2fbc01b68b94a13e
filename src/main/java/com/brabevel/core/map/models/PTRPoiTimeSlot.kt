/*
 * Pairs start and end schedule times into one opening slot.
 */
package com.brabevel.core.map.models

import com.brabevel.core.util.JniAccess

@JniAccess(method = ["getOpenHours"], source = ["Poi.cpp"])
data class PTRPoiTimeSlot(val startTime: PTRPoiScheduleTime, val endTime: PTRPoiScheduleTime)
